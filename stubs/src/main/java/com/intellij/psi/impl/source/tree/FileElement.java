// Stand-in for the IDE's syntax tree root of a file.
package com.intellij.psi.impl.source.tree;

import com.intellij.util.CharTable;

import java.util.ArrayList;
import java.util.List;

public class FileElement extends TreeElement {
  private final List<TreeElement> myChildren = new ArrayList<>();
  /**
   * Interns nothing here; text is just converted to a String.
   */
  private final CharTable myCharTable = text -> text.toString();

  public CharTable getCharTable() {
    return myCharTable;
  }

  public void rawAddChildren(TreeElement child) {
    myChildren.add(child);
    child.setTreeParent(this);
  }

  public List<TreeElement> getChildren() {
    return myChildren;
  }
}
