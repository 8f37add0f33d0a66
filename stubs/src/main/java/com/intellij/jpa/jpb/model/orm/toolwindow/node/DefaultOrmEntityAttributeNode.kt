// Stand-in for JPA Buddy's ORM tree node of an entity attribute: a leaf named after the attribute.
package com.intellij.jpa.jpb.model.orm.toolwindow.node

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.openapi.project.Project

open class DefaultOrmEntityAttributeNode(project: Project, val attribute: OrmEntityAttribute) :
  AbstractTreeNode<OrmEntityAttribute>(project, attribute) {
  override fun getChildren(): Collection<AbstractTreeNode<*>> = emptyList()

  override fun update(presentation: PresentationData) {
    presentation.presentableText = attribute.name
    presentation.locationString = attribute.typeFqn.getName(false)
  }
}
