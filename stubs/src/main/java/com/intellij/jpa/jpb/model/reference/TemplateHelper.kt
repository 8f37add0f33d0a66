// Stand-in for the JPA model's helper over generated code: the stand-in PSI has no references to shorten.
package com.intellij.jpa.jpb.model.reference

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class TemplateHelper private constructor(private val element: PsiElement) {
  fun shortenReferences(file: PsiFile): PsiFile = file

  companion object {
    @JvmStatic
    fun getInstance(element: PsiElement): TemplateHelper? = TemplateHelper(element)
  }
}
