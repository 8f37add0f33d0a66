// Stand-in for the IDE's Java expression parser: an expression is a run of Java tokens without a semicolon.
package com.intellij.java.syntax.parser;

import com.intellij.java.syntax.element.JavaSyntaxElementType;
import com.intellij.java.syntax.element.JavaSyntaxTokenType;
import com.intellij.platform.syntax.parser.SyntaxTreeBuilder;

public class ExpressionParser {
  private final JavaParser myParser;

  public ExpressionParser(JavaParser parser) {
    myParser = parser;
  }

  public SyntaxTreeBuilder.Marker parse(SyntaxTreeBuilder builder) {
    if (!JavaParserUtil.isJavaToken(builder.getTokenType()) || builder.getTokenType() == JavaSyntaxTokenType.SEMICOLON) return null;
    SyntaxTreeBuilder.Marker expression = builder.mark();
    while (JavaParserUtil.isJavaToken(builder.getTokenType()) && builder.getTokenType() != JavaSyntaxTokenType.SEMICOLON) {
      builder.advanceLexer();
    }
    expression.done(JavaSyntaxElementType.EXPRESSION);
    return expression;
  }
}
