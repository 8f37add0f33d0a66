// Stand-in for the IDE's code edit helpers: marks generated nodes.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.openapi.util.Key;
import com.intellij.psi.impl.source.tree.TreeElement;

public final class CodeEditUtil {
  private static final Key<Boolean> GENERATED = Key.create("CODE_EDIT_GENERATED");

  public static void setNodeGenerated(TreeElement node, boolean generated) {
    node.putUserData(GENERATED, generated ? Boolean.TRUE : null);
  }

  public static boolean isNodeGenerated(TreeElement node) {
    return Boolean.TRUE.equals(node.getUserData(GENERATED));
  }
}
