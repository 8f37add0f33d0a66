// Stand-in for JPA Buddy's annotation reader of a member's language (Java here).
package com.intellij.jpa.jpb.model.util

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiModifierListOwner

class AnnotationParser {
  fun isAnnotated(element: PsiElement, vararg annotations: String): Boolean =
    element is PsiModifierListOwner && annotations.any { element.hasAnnotation(it) }

  companion object {
    private val INSTANCE = AnnotationParser()

    @JvmStatic
    fun getInstance(element: PsiElement): AnnotationParser? = INSTANCE
  }
}
