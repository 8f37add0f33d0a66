// Stand-in for the IDE's editor highlighter that highlights the tokens of some types with another language's highlighter.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

public class LayeredLexerEditorHighlighter {
  public final SyntaxHighlighter highlighter;
  public final Map<IElementType, LayerDescriptor> layers = new HashMap<>();

  /**
   * The scheme is ignored here.
   */
  public LayeredLexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    this.highlighter = highlighter;
  }

  public void registerLayer(IElementType tokenType, LayerDescriptor layerHighlighter) {
    layers.put(tokenType, layerHighlighter);
  }
}
