/*
 * Builds a JTree whose hidden root holds the change logs filled in by the builder. It adds the
 * ignored node last, and only when the settings show ignored changes, then expands every row at
 * construction.
 */
package com.intellij.liquibase.common.gui

import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlTag
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel

// The tree of the change log preview; ignored changes move under their own node
class ChangeLogTree(
  val project: Project,
  changeLogs: Map<DataStore, XmlTag>,
  val settings: PreviewDialogSettings,
  val toolbarActionsGroup: String,
  changeLogTreeBuilder: ChangeLogTreeBuilder,
  parent: Disposable,
) : JTree() {
  val rootNode = DefaultMutableTreeNode("Change logs")
  val ignoredNode = DefaultMutableTreeNode("Ignored")

  init {
    changeLogTreeBuilder.build(project, changeLogs, settings, rootNode, ignoredNode)
    if (settings.showIgnoredChanges) rootNode.add(ignoredNode)
    model = DefaultTreeModel(rootNode)
    isRootVisible = false
    var row = 0
    // rowCount grows as rows expand, so the loop re-reads it each pass and also opens the
    // descendants that appear.
    while (row < rowCount) expandRow(row++)
  }
}
