// Stand-in for the IDE's UAST element (the language-independent tree over PSI).
package org.jetbrains.uast

import com.intellij.psi.PsiElement

interface UElement {
  val sourcePsi: PsiElement?
  val javaPsi: PsiElement?

  val uastParent: UElement?
    get() = generateSequence(sourcePsi?.parent) { it.parent }.firstNotNullOfOrNull { it.toUElement() }
}
