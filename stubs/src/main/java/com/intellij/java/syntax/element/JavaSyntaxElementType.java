// Stand-in for the IDE's Java syntax node types (those the stand-in Java parser makes).
package com.intellij.java.syntax.element;

import com.intellij.platform.syntax.SyntaxElementType;

public final class JavaSyntaxElementType {
  public static final SyntaxElementType STATEMENT = new SyntaxElementType("STATEMENT");
  public static final SyntaxElementType EXPRESSION = new SyntaxElementType("EXPRESSION");
  public static final SyntaxElementType MEMBER = new SyntaxElementType("MEMBER");
}
