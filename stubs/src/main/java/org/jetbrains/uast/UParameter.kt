// Stand-in for the IDE's UAST method parameter.
package org.jetbrains.uast

import com.intellij.psi.PsiParameter

interface UParameter : UElement, PsiParameter {
  override val javaPsi: PsiParameter
  val uastAnchor: UElement?
}
