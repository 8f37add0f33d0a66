/*
 * Declares how the preview tree is filled and gives a default way of filling it. The default adds
 * one change log node per data store, one change set node per changeSet tag under it, and one
 * change node per child tag of each change set. The default never adds anything to the ignored
 * node.
 */
package com.intellij.liquibase.common.gui

import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.liquibase.common.LiquibaseFileType
import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlTag
import javax.swing.tree.DefaultMutableTreeNode

// Fills the preview tree from change log tags: change logs, their change sets and changes
interface ChangeLogTreeBuilder {
  fun build(project: Project, changeLogs: Map<DataStore, XmlTag>, settings: PreviewDialogSettings, root: DefaultMutableTreeNode, ignored: DefaultMutableTreeNode)
}

object DefaultChangeLogTreeBuilder : ChangeLogTreeBuilder {
  override fun build(project: Project, changeLogs: Map<DataStore, XmlTag>, settings: PreviewDialogSettings,
                     root: DefaultMutableTreeNode, ignored: DefaultMutableTreeNode) {
    changeLogs.forEach { (store, tag) ->
      val changeLog = DefaultMutableTreeNode(ChangeLogModel(project, "changelog-${store.name}", "src/main/resources/db/changelog", LiquibaseFileType.XML))
      tag.findSubTags("changeSet").forEach { changeSetTag ->
        val changeSet = DefaultMutableTreeNode(ChangeSetModel(changeSetTag.getAttributeValue("id").orEmpty(),
                                                              changeSetTag.getAttributeValue("author") ?: settings.defaultAuthor))
        changeSetTag.subTags.forEach { changeSet.add(DefaultMutableTreeNode(ChangeModel(it.localName, it, it.text))) }
        changeLog.add(changeSet)
      }
      root.add(changeLog)
    }
  }
}
