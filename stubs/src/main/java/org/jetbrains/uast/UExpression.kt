// Stand-in for the IDE's UAST expressions.
package org.jetbrains.uast

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType

interface UExpression : UElement {
  val expressionType: PsiType? get() = null
}

interface UCallExpression : UExpression {
  val receiverType: PsiType?
  val methodName: String?
  val valueArguments: List<UExpression>
  val valueArgumentCount: Int get() = valueArguments.size
  /**
   * Every call reports METHOD_CALL unless an implementation overrides it, while real UAST also
   * reports constructor and other call kinds by the call's form.
   */
  val kind: UastCallKind get() = UastCallKind.METHOD_CALL
  val classReference: UReferenceExpression? get() = null
}

interface UReferenceExpression : UExpression {
  fun resolve(): PsiElement?
}

interface ULiteralExpression : UExpression {
  val value: Any?
}

internal class HostULiteral(override val sourcePsi: com.intellij.psi.PsiLiteralExpression) : ULiteralExpression {
  override val javaPsi: PsiElement get() = sourcePsi
  override val value: Any? get() = sourcePsi.value
}

interface UQualifiedReferenceExpression : UExpression {
  val receiver: UExpression
  val selector: UExpression
}

interface USimpleNameReferenceExpression : UExpression {
  val identifier: String
}

class UastEmptyExpression(override val uastParent: UElement?) : UExpression {
  override val sourcePsi: PsiElement? get() = null
  override val javaPsi: PsiElement? get() = null
}
