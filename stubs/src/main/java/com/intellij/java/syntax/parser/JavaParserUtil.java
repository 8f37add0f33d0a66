// Stand-in for the IDE's Java parser helpers.
package com.intellij.java.syntax.parser;

import com.intellij.java.syntax.element.JavaSyntaxTokenType;
import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.platform.syntax.SyntaxElementTypeSet;
import com.intellij.platform.syntax.parser.SyntaxTreeBuilder;

import java.util.function.BiPredicate;

public final class JavaParserUtil {
  static boolean isJavaToken(SyntaxElementType type) {
    return type == JavaSyntaxTokenType.IDENTIFIER || type == JavaSyntaxTokenType.INTEGER_LITERAL ||
           type == JavaSyntaxTokenType.STRING_LITERAL || type == JavaSyntaxTokenType.OPERATION || type == JavaSyntaxTokenType.SEMICOLON;
  }

  public static void error(SyntaxTreeBuilder builder, String message) {
    builder.error(message);
  }

  // A builder that shows no more tokens once the stop condition holds for the current one.
  public static SyntaxTreeBuilder stoppingBuilder(SyntaxTreeBuilder builder, BiPredicate<SyntaxElementType, CharSequence> stopper) {
    return new SyntaxTreeBuilder() {
      private boolean stopped() {
        SyntaxElementType type = builder.getTokenType();
        return type == null || stopper.test(type, builder.getTokenText());
      }

      @Override
      public SyntaxElementType getTokenType() {
        return stopped() ? null : builder.getTokenType();
      }

      @Override
      public String getTokenText() {
        return stopped() ? null : builder.getTokenText();
      }

      @Override
      public void advanceLexer() {
        if (!stopped()) builder.advanceLexer();
      }

      @Override
      public boolean eof() {
        return stopped();
      }

      @Override
      public Marker mark() {
        return builder.mark();
      }

      @Override
      public void remapCurrentToken(SyntaxElementType type) {
        builder.remapCurrentToken(type);
      }

      @Override
      public void enforceCommentTokens(SyntaxElementTypeSet tokens) {
        builder.enforceCommentTokens(tokens);
      }

      @Override
      public void error(String message) {
        builder.error(message);
      }
    };
  }
}
