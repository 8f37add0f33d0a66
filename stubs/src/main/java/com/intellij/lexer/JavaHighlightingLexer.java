// Stand-in for the IDE's Java highlighting lexer.
package com.intellij.lexer;

import com.intellij.pom.java.LanguageLevel;

public class JavaHighlightingLexer extends Lexer {
  private final LanguageLevel myLanguageLevel;

  public JavaHighlightingLexer(LanguageLevel languageLevel) {
    myLanguageLevel = languageLevel;
  }

  public LanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }
}
