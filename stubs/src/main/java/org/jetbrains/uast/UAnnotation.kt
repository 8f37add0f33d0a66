// Stand-in for the IDE's UAST annotation and its name element.
package org.jetbrains.uast

import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement

interface UAnnotation : UElement {
  val qualifiedName: String?
  override val javaPsi: PsiAnnotation?

  val uastAnchor: UIdentifier?
    get() = javaPsi?.nameReferenceElement?.let { UIdentifier(it, this) }
}

val UAnnotation.namePsiElement: PsiElement?
  get() = (sourcePsi as? PsiAnnotation)?.nameReferenceElement
