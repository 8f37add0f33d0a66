/*
 * Tool-window section that lists the XML change logs found in project scope. Each is wrapped in a
 * LiquibaseTreeAdapter, so the Liquibase structure tree renders inside the ORM tree.
 */
package com.intellij.liquibase.orm.element.gutter.actions

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.toolwindow.node.PersistenceUnitsSection
import com.intellij.jpa.jpb.model.ui.structure.OrderSection
import com.intellij.lang.xml.XMLLanguage
import com.intellij.liquibase.common.LiquibaseSearcher
import com.intellij.liquibase.structure.LiquibaseFileTreeElement
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile

open class LiquibaseSection(project: Project, ormUnitsProvider: OrmUnitsProvider, ormNodeProvider: OrmNodeProvider) :
  PersistenceUnitsSection(project, ormUnitsProvider, ormNodeProvider), OrderSection {

  override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
    // If no searcher exists for XML, the chain short-circuits to null and the section has no
    // children. Non-XML results from the collection are dropped by filterIsInstance.
    return LiquibaseSearcher.getInstance(project, XMLLanguage.INSTANCE)
      ?.run { collectChangelogFiles(GlobalSearchScope.projectScope(project)) }
      ?.filterIsInstance<XmlFile>()
      ?.map { xmlFile ->
        LiquibaseTreeAdapter(LiquibaseFileTreeElement(xmlFile, emptyList(), true, true))
      }?.toList()
    ?: emptyList()
  }

  /**
   * Fixed order 20 used when this section is placed among other OrderSection nodes; adapters
   * without an ordered section report 0.
   */
  override fun getOrder(): Int {
    return 20
  }
}
