// Stand-in for the IDE's documentation targets of a PSI element: one, presented by the element's text.
package com.intellij.lang.documentation.psi

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.presentation.TargetPresentation
import com.intellij.psi.PsiElement

/**
 * originalElement is ignored here; the IDE passes it to documentation providers.
 */
fun psiDocumentationTargets(element: PsiElement, originalElement: PsiElement?): List<DocumentationTarget> =
  listOf(object : DocumentationTarget {
    override fun createPointer(): Pointer<out DocumentationTarget> = Pointer.hardPointer(this)
    override fun computePresentation() = TargetPresentation(element.toString())
  })
