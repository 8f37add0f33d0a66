// Stand-in for JPA Buddy's tree helper: a node shown only when it has children.
package com.intellij.jpa.jpb.model.ui.util

import com.intellij.ide.util.treeView.AbstractTreeNode

fun flatOptionalNode(node: AbstractTreeNode<*>): List<AbstractTreeNode<*>> = if (node.children.isEmpty()) emptyList() else listOf(node)
