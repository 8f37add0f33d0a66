// Stand-in for the IDE's EL syntax element types.
package com.intellij.javaee.el;

import com.intellij.platform.syntax.SyntaxElementType;

public final class ELSyntaxElementType {
  public static final SyntaxElementType EL_HOLDER = new SyntaxElementType("EL_HOLDER");
}
