/*
 * Lets a highlighter say which token types it handles.
 */
package com.intellij.jsp.highlighter;

import com.intellij.psi.tree.IElementType;

public interface JavaInJspHighlighter {
  boolean isMine(IElementType tokenType);
}
