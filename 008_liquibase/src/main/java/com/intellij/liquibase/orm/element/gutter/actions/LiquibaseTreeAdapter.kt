/*
 * Adapts a Liquibase structure element into a tool-window tree node. The node's value is the
 * element's value, and its text, icon and location come from the element. Children are built by
 * recursively wrapping each child that is itself a LiquibaseTreeElement.
 */
package com.intellij.liquibase.orm.element.gutter.actions

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.ui.structure.HSection
import com.intellij.jpa.jpb.model.ui.structure.OrderSection
import com.intellij.liquibase.structure.LiquibaseTreeElement
import com.intellij.liquibase.structure.sections.LiquibaseOrderedSection
import com.intellij.psi.PsiDirectory
import com.intellij.psi.xml.XmlElement

class LiquibaseTreeAdapter<T: XmlElement>(private val liquibaseElement: LiquibaseTreeElement<T>) : HSection<T>(liquibaseElement.project, liquibaseElement.value), OrderSection {

  /**
   * Children of any other type are skipped and do not appear in the tree.
   */
  override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> =
    liquibaseElement.children
      .asSequence()
      .filterIsInstance<LiquibaseTreeElement<*>>()
      .map { LiquibaseTreeAdapter(it) }
      .toList()

  override fun update(presentation: PresentationData) {
    presentation.presentableText = liquibaseElement.getPresentableText()
    presentation.setIcon(liquibaseElement.getIcon(false))
    presentation.locationString = liquibaseElement.getLocationString()
  }

  override fun getOrder(): Int {
    // Only LiquibaseOrderedSection elements carry their own order; all others get 0.
    return (liquibaseElement as? LiquibaseOrderedSection)?.order ?: 0
  }

  /**
   * Returns the wrapped element's change log directory, which may be null.
   */
  fun getChangelogDirectory() : PsiDirectory? {
    return liquibaseElement.changelogDirectory
  }
}
