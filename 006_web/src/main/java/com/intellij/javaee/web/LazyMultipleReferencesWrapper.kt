package com.intellij.javaee.web

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

// A reference over one segment of an element's value; the references it stands for are made only when first asked.
class LazyMultipleReferencesWrapper(private val element: PsiElement,
                                    private val range: TextRange,
                                    provider: () -> List<PsiReference>) : PsiReference {
  val references: List<PsiReference> by lazy(provider)

  override fun getElement(): PsiElement = element

  override fun getRangeInElement(): TextRange = range

  override fun resolve(): PsiElement? = references.firstNotNullOfOrNull { it.resolve() }

  fun multiResolve(): List<PsiElement> = references.mapNotNull { it.resolve() }
}
