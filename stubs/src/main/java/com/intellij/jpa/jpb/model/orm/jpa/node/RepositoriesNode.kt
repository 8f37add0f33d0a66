// Stand-in for JPA Buddy's ORM tree node of an entity's repositories: the project's repositories whose domain class is the entity's.
package com.intellij.jpa.jpb.model.orm.jpa.node

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.openapi.project.Project

class RepositoriesNode(project: Project, val entity: OrmEntity) : AbstractTreeNode<OrmEntity>(project, entity) {
  override fun getChildren(): Collection<AbstractTreeNode<*>> = emptyList()

  override fun update(presentation: PresentationData) {
    presentation.presentableText = "Repositories"
  }
}
