// Stand-in for the IDE's Java statement parser: a statement is a run of Java tokens up to a semicolon outside brackets,
// or up to the brace that closes a block it opened (an error where it has neither).
package com.intellij.java.syntax.parser;

import com.intellij.core.JavaPsiBundle;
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
    boolean end = false;
    int depth = 0;
    while (!end && JavaParserUtil.isJavaToken(builder.getTokenType())) {
      String text = builder.getTokenText();
      switch (text) {
        case "(", "[", "{" -> depth++;
        case ")", "]", "}" -> depth--;
        default -> { }
      }
      end = depth == 0 && (builder.getTokenType() == JavaSyntaxTokenType.SEMICOLON || "}".equals(text));
      builder.advanceLexer();
    }
    if (!end) JavaParserUtil.error(builder, JavaPsiBundle.message("expected.semicolon"));
    statement.done(JavaSyntaxElementType.STATEMENT);
    return statement;
  }
}
