// Stand-in for the IDE's layer of a layered highlighter: the highlighter of the tokens of one type.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public class LayerDescriptor {
  public final SyntaxHighlighter highlighter;
  public final String tokenSeparator;
  public final TextAttributesKey background;

  public LayerDescriptor(SyntaxHighlighter highlighter, String tokenSeparator, TextAttributesKey background) {
    this.highlighter = highlighter;
    this.tokenSeparator = tokenSeparator;
    this.background = background;
  }
}
