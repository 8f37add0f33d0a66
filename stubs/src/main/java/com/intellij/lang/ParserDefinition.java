// Stand-in for the IDE's parser definition of a language: its lexer and the tokens a parser skips.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.TokenSet;

public interface ParserDefinition {
  Lexer createLexer(Project project);

  default TokenSet getWhitespaceTokens() {
    return TokenSet.create();
  }

  default TokenSet getCommentTokens() {
    return TokenSet.create();
  }
}
