// Stand-in for the IDE's token types of the new syntax API common to all languages.
package com.intellij.platform.syntax.element;

import com.intellij.platform.syntax.SyntaxElementType;

public final class SyntaxTokenTypes {
  public static final SyntaxElementType WHITE_SPACE = new SyntaxElementType("WHITE_SPACE");
  public static final SyntaxElementType BAD_CHARACTER = new SyntaxElementType("BAD_CHARACTER");
}
