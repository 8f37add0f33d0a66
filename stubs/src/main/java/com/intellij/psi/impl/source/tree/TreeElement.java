// Stand-in for the IDE's syntax tree node.
package com.intellij.psi.impl.source.tree;

import com.intellij.openapi.util.UserDataHolderBase;

public abstract class TreeElement extends UserDataHolderBase {
  private TreeElement myTreeParent;

  public TreeElement getTreeParent() {
    return myTreeParent;
  }

  void setTreeParent(TreeElement parent) {
    myTreeParent = parent;
  }
}
