// Stand-in for the IDE's lexer of the new syntax API.
package com.intellij.platform.syntax.lexer;

import com.intellij.platform.syntax.SyntaxElementType;

public interface Lexer {
  void start(CharSequence buffer, int startOffset, int endOffset, int initialState);

  void start(CharSequence buffer);

  CharSequence getBufferSequence();

  int getBufferEnd();

  SyntaxElementType getTokenType();

  int getTokenStart();

  int getTokenEnd();

  void advance();

  default CharSequence getTokenSequence() {
    return getBufferSequence().subSequence(getTokenStart(), getTokenEnd());
  }

  default String getTokenText() {
    return getTokenSequence().toString();
  }
}
