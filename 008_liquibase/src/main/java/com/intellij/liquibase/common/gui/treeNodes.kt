package com.intellij.liquibase.common.gui

import javax.swing.tree.DefaultMutableTreeNode

// The child nodes (or all descendants) holding a user object of a type
fun DefaultMutableTreeNode.getChildrenNodeByUserObjectType(type: Class<*>, recursive: Boolean = false): List<DefaultMutableTreeNode> {
  val result = mutableListOf<DefaultMutableTreeNode>()
  for (i in 0 until childCount) {
    val child = getChildAt(i) as DefaultMutableTreeNode
    if (type.isInstance(child.userObject)) result += child
    if (recursive) result += child.getChildrenNodeByUserObjectType(type, true)
  }
  return result
}
