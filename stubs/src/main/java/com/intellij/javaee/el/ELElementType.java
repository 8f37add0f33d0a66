// Stand-in for the IDE's EL node types.
package com.intellij.javaee.el;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

public interface ELElementType {
  IElementType EL_LITERAL = new IElementType("EL_LITERAL", Language.ANY);
}
