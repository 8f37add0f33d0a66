/*
 * Base tree node holding its parent. Only this package can reparent it through setParent, and no
 * node auto-expands unless a subclass overrides isAutoExpand.
 */
package com.intellij.dsm.model.classes;

import com.intellij.dsm.model.DsmTreeStructure;

public abstract class NodeImpl<N> implements DsmTreeStructure.TreeNode<N> {
  private DsmTreeStructure.TreeNode<N> myParent;

  protected NodeImpl(DsmTreeStructure.TreeNode<N> parent) {
    myParent = parent;
  }

  @Override
  public DsmTreeStructure.TreeNode<N> getParent() {
    return myParent;
  }

  void setParent(DsmTreeStructure.TreeNode<N> parent) {
    myParent = parent;
  }

  @Override
  public boolean isAutoExpand() {
    return false;
  }
}
