// Stand-in for the IDE's converter from classic element types to those of the new syntax API.
package com.intellij.platform.syntax.psi;

import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.psi.tree.IElementType;

public interface ElementTypeConverter {
  SyntaxElementType convert(IElementType type);
}
