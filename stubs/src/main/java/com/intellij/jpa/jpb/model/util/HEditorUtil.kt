// Stand-in for the JPA model's editor helpers.
package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement

object HEditorUtil {
  /** The element at the caret: the stand-in editor is not backed by PSI, so there is none. */
  @JvmStatic
  fun getElementAtCaret(editor: Editor): PsiElement? = null
}
