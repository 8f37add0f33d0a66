// Stand-in for the IDE's Java token types (the few kinds the stand-in Java lexer gives; other operators are OPERATION;
// WHITE_SPACE and BAD_CHARACTER, which the IDE's inherit from its TokenType, stand here).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.java.IJavaElementType;

public interface JavaTokenType {
  IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", Language.ANY);
  IElementType BAD_CHARACTER = new IElementType("BAD_CHARACTER", Language.ANY);
  IElementType LBRACE = new IJavaElementType("LBRACE");
  IElementType RBRACE = new IJavaElementType("RBRACE");
  IElementType IDENTIFIER = new IJavaElementType("IDENTIFIER");
  IElementType INTEGER_LITERAL = new IJavaElementType("INTEGER_LITERAL");
  IElementType STRING_LITERAL = new IJavaElementType("STRING_LITERAL");
  IElementType SEMICOLON = new IJavaElementType("SEMICOLON");
  IElementType OPERATION = new IJavaElementType("OPERATION");
  IElementType END_OF_LINE_COMMENT = new IJavaElementType("END_OF_LINE_COMMENT");
  IElementType C_STYLE_COMMENT = new IJavaElementType("C_STYLE_COMMENT");
}
