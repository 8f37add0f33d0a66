// Stand-in for the IDE's Java token types (a few kinds are enough for the stand-in Java parser).
package com.intellij.java.syntax.element;

import com.intellij.platform.syntax.SyntaxElementType;

public final class JavaSyntaxTokenType {
  public static final SyntaxElementType IDENTIFIER = new SyntaxElementType("IDENTIFIER");
  public static final SyntaxElementType INTEGER_LITERAL = new SyntaxElementType("INTEGER_LITERAL");
  public static final SyntaxElementType STRING_LITERAL = new SyntaxElementType("STRING_LITERAL");
  public static final SyntaxElementType OPERATION = new SyntaxElementType("OPERATION");
  public static final SyntaxElementType SEMICOLON = new SyntaxElementType("SEMICOLON");
  public static final SyntaxElementType END_OF_LINE_COMMENT = new SyntaxElementType("END_OF_LINE_COMMENT");
  public static final SyntaxElementType C_STYLE_COMMENT = new SyntaxElementType("C_STYLE_COMMENT");
}
