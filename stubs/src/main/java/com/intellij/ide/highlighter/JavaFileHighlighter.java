// Stand-in for the IDE's Java syntax highlighter.
package com.intellij.ide.highlighter;

import com.intellij.pom.java.LanguageLevel;

/**
 * Holds the level only, while the IDE's highlighter also lexes and colours tokens.
 */
public class JavaFileHighlighter {
  private final LanguageLevel myLanguageLevel;

  public JavaFileHighlighter(LanguageLevel languageLevel) {
    myLanguageLevel = languageLevel;
  }

  public LanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }
}
