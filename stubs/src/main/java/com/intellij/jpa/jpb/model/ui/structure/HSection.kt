// Stand-in for JPA Buddy's structure tree section: a node whose children are computed by the section.
package com.intellij.jpa.jpb.model.ui.structure

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project

abstract class HSection<T>(project: Project, value: T) : AbstractTreeNode<T>(project, value) {
  protected abstract fun getChildrenImpl(): Collection<AbstractTreeNode<*>>

  override fun getChildren(): Collection<AbstractTreeNode<*>> = getChildrenImpl()

  override fun update(presentation: PresentationData) {
    presentation.presentableText = value?.toString()
  }
}
