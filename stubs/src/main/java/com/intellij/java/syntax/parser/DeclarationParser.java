// Stand-in for the IDE's Java declaration parser: each run of Java tokens up to a semicolon is a member.
package com.intellij.java.syntax.parser;

import com.intellij.java.syntax.element.JavaSyntaxElementType;
import com.intellij.java.syntax.element.JavaSyntaxTokenType;
import com.intellij.platform.syntax.parser.SyntaxTreeBuilder;

public class DeclarationParser {
  private final JavaParser myParser;

  public DeclarationParser(JavaParser parser) {
    myParser = parser;
  }

  /**
   * isAnnotation is ignored here; the IDE's parser handles annotation members differently.
   */
  public void parseClassBodyDeclarations(SyntaxTreeBuilder builder, boolean isAnnotation) {
    while (JavaParserUtil.isJavaToken(builder.getTokenType())) {
      SyntaxTreeBuilder.Marker member = builder.mark();
      while (JavaParserUtil.isJavaToken(builder.getTokenType())) {
        boolean end = builder.getTokenType() == JavaSyntaxTokenType.SEMICOLON;
        builder.advanceLexer();
        if (end) break;
      }
      member.done(JavaSyntaxElementType.MEMBER);
    }
  }
}
