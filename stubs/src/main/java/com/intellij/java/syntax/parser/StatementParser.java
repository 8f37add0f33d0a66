// Stand-in for the IDE's Java statement parser: a statement is a run of Java tokens up to a semicolon.
package com.intellij.java.syntax.parser;

import com.intellij.java.syntax.element.JavaSyntaxElementType;
import com.intellij.java.syntax.element.JavaSyntaxTokenType;
import com.intellij.platform.syntax.parser.SyntaxTreeBuilder;

public class StatementParser {
  private final JavaParser myParser;

  public StatementParser(JavaParser parser, boolean inJsp) {
    myParser = parser;
  }

  public SyntaxTreeBuilder.Marker parseStatement(SyntaxTreeBuilder builder) {
    if (!JavaParserUtil.isJavaToken(builder.getTokenType())) return null;
    SyntaxTreeBuilder.Marker statement = builder.mark();
    while (JavaParserUtil.isJavaToken(builder.getTokenType())) {
      boolean end = builder.getTokenType() == JavaSyntaxTokenType.SEMICOLON;
      builder.advanceLexer();
      if (end) break;
    }
    statement.done(JavaSyntaxElementType.STATEMENT);
    return statement;
  }
}
