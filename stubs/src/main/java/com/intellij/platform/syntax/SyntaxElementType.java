// Stand-in for the IDE's syntax element type (a token or node kind of the new syntax API).
package com.intellij.platform.syntax;

public class SyntaxElementType {
  private final String myDebugName;

  public SyntaxElementType(String debugName) {
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
