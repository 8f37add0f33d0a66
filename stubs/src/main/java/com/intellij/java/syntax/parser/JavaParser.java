// Stand-in for the IDE's Java parser of the new syntax API: its parts parse runs of Java tokens plainly.
package com.intellij.java.syntax.parser;

import com.intellij.pom.java.LanguageLevel;

public class JavaParser {
  private final LanguageLevel myLanguageLevel;
  private final StatementParser myStatementParser = new StatementParser(this, false);
  private final DeclarationParser myDeclarationParser = new DeclarationParser(this);
  private final ExpressionParser myExpressionParser = new ExpressionParser(this);

  /**
   * The level is only stored; unlike the IDE's parsers, these never read it.
   */
  public JavaParser(LanguageLevel languageLevel) {
    myLanguageLevel = languageLevel;
  }

  public LanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }

  public StatementParser getStatementParser() {
    return myStatementParser;
  }

  public DeclarationParser getDeclarationParser() {
    return myDeclarationParser;
  }

  public ExpressionParser getExpressionParser() {
    return myExpressionParser;
  }
}
