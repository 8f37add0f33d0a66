// Stand-in for the IDE's UAST reference registration: providers for places that a UAST pattern accepts.
package com.intellij.psi

import com.intellij.patterns.ElementPattern
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.toUElement

abstract class UastReferenceProvider {
  abstract fun getReferencesByElement(element: UElement, context: ProcessingContext): Array<PsiReference>
}

fun PsiReferenceRegistrar.registerUastReferenceProvider(pattern: ElementPattern<out UElement>, provider: UastReferenceProvider) {
  registerReferenceProvider(ElementPattern<PsiElement> { it is PsiElement && pattern.accepts(it.toUElement()) }, object : PsiReferenceProvider() {
    override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> =
      element.toUElement()?.let { provider.getReferencesByElement(it, context) } ?: PsiReference.EMPTY_ARRAY
  })
}

/** A provider for string literals (injection hosts): the function gets the literal's UAST and PSI. */
fun uastInjectionHostReferenceProvider(provider: (UExpression, PsiLanguageInjectionHost) -> Array<PsiReference>): UastReferenceProvider =
  object : UastReferenceProvider() {
    override fun getReferencesByElement(element: UElement, context: ProcessingContext): Array<PsiReference> {
      val host = element.sourcePsi as? PsiLanguageInjectionHost ?: return PsiReference.EMPTY_ARRAY
      return if (element is UExpression) provider(element, host) else PsiReference.EMPTY_ARRAY
    }
  }
