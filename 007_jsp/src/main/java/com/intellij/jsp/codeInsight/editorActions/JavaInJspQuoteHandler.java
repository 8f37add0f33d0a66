/*
 * Lets a quote handler say which token types it handles.
 */
package com.intellij.jsp.codeInsight.editorActions;

import com.intellij.psi.tree.IElementType;

public interface JavaInJspQuoteHandler {
  boolean isMine(IElementType tokenType);
}
