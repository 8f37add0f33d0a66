// Stand-in for the IDE's PSI builder: a lexer's tokens, and markers that become tree nodes.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiBuilder {
  IElementType getTokenType();

  String getTokenText();

  void advanceLexer();

  boolean eof();

  Marker mark();

  void error(String message);

  ASTNode getTreeBuilt();

  interface Marker {
    void done(IElementType type);

    void drop();

    void rollbackTo();

    void error(String message);
  }
}
