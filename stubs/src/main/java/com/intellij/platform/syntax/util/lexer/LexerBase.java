// Stand-in for the IDE's lexer base class.
package com.intellij.platform.syntax.util.lexer;

import com.intellij.platform.syntax.lexer.Lexer;

public abstract class LexerBase implements Lexer {
  @Override
  public void start(CharSequence buffer) {
    start(buffer, 0, buffer.length(), 0);
  }
}
