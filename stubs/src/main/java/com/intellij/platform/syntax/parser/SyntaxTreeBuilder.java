// Stand-in for the IDE's syntax tree builder: a token stream and markers that become tree nodes.
package com.intellij.platform.syntax.parser;

import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.platform.syntax.SyntaxElementTypeSet;

public interface SyntaxTreeBuilder {
  SyntaxElementType getTokenType();

  String getTokenText();

  void advanceLexer();

  boolean eof();

  Marker mark();

  void remapCurrentToken(SyntaxElementType type);

  void enforceCommentTokens(SyntaxElementTypeSet tokens);

  void error(String message);

  interface Marker {
    Marker precede();

    void done(SyntaxElementType type);

    void collapse(SyntaxElementType type);

    void drop();

    void error(String message);
  }
}
