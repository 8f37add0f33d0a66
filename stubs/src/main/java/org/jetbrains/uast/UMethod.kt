// Stand-in for the IDE's UAST method.
package org.jetbrains.uast

import com.intellij.psi.PsiMethod

interface UMethod : UDeclaration, PsiMethod {
  override val javaPsi: PsiMethod
  val uastParameters: List<UParameter>
}
