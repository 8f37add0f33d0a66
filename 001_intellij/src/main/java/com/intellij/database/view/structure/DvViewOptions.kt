package com.intellij.database.view.structure

import com.intellij.openapi.project.Project

/** The options of the Database Explorer's view. */
interface DvViewOptions

class DvMutableViewOptions : DvViewOptions

object DvViewOptionsFun {
  @JvmStatic
  fun getDatabaseMutableViewOptions(project: Project): DvMutableViewOptions = DvMutableViewOptions()
}

/** What a selected node of the Database Explorer is. */
enum class DvTreeNodeRank { DATA_SOURCE, NAMESPACE, ELEMENT }

/** What the tree structure of a Database Explorer works in. */
class DvContext(@JvmField val project: Project)
