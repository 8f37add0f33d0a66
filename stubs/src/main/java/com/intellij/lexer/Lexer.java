// Stand-in for the IDE's (classic) lexer.
package com.intellij.lexer;

public abstract class Lexer {
  /**
   * Ignores the buffer, unlike IntelliJ lexers, which tokenize it.
   */
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
  }

  public final void start(CharSequence buffer) {
    start(buffer, 0, buffer.length(), 0);
  }

  public com.intellij.psi.tree.IElementType getTokenType() {
    return null;
  }

  public int getTokenStart() {
    return 0;
  }

  public int getTokenEnd() {
    return 0;
  }

  public void advance() {
  }
}
