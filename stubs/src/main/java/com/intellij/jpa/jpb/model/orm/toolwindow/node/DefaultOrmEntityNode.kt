// Stand-in for JPA Buddy's ORM tree node of an entity: its children are the nodes of its attributes.
package com.intellij.jpa.jpb.model.orm.toolwindow.node

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.ui.structure.HSection
import com.intellij.openapi.project.Project

open class DefaultOrmEntityNode(
  project: Project,
  val ormUnit: OrmUnit,
  val entity: OrmEntity,
  val presentationProvider: OrmNodeProvider,
) : HSection<OrmEntity>(project, entity) {
  override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> =
    entity.attributes.map { presentationProvider.createEntityAttributeNode(project, it) }

  override fun update(presentation: PresentationData) {
    presentation.presentableText = entity.name
    presentation.setIcon(entity.ormFramework.icon)
  }
}
