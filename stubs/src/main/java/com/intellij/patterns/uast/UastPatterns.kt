// Stand-in for the IDE's UAST patterns: string literals, and those that are an attribute value of an annotation.
package com.intellij.patterns.uast

import com.intellij.patterns.ElementPattern
import com.intellij.psi.PsiLanguageInjectionHost
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.getContainingUAnnotationEntry

class UExpressionPattern(private val condition: (UExpression) -> Boolean) : ElementPattern<UExpression> {
  override fun accepts(o: Any?) = o is UExpression && condition(o)

  /** Values of the attributes (by name; "value" when unnamed) of the annotation with the qualified name. */
  fun annotationParams(annotationQualifiedName: String, parameterNames: ElementPattern<String>) = UExpressionPattern { e ->
    condition(e) && getContainingUAnnotationEntry(e)?.let { (annotation, name) ->
      annotation.qualifiedName == annotationQualifiedName && parameterNames.accepts(name ?: "value")
    } == true
  }
}

fun injectionHostUExpression() = UExpressionPattern { it.sourcePsi is PsiLanguageInjectionHost }
