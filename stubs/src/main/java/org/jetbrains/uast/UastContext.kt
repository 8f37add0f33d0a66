// Stand-in for the IDE's PSI-to-UAST conversion: Java PSI methods, parameters and annotations get UAST views.
package org.jetbrains.uast

import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter

/**
 * Only the PSI kinds listed below convert, and any other element, such as a call, a reference or a
 * file, gives null here, while the IDE's UAST converts those too.
 */
fun PsiElement?.toUElement(): UElement? = when (this) {
  null -> null
  is UElement -> this
  is PsiMethod -> HostUMethod(this)
  is PsiParameter -> HostUParameter(this)
  is PsiAnnotation -> HostUAnnotation(this)
  is com.intellij.psi.PsiClass -> HostUClass(this)
  is com.intellij.psi.PsiField -> HostUField(this)
  is com.intellij.psi.PsiTypeElement -> HostUTypeReference(this)
  is com.intellij.psi.PsiLiteralExpression -> HostULiteral(this)
  else -> null
}

fun <T : UElement> PsiElement?.toUElement(cls: Class<out T>): T? = toUElement()?.let { if (cls.isInstance(it)) cls.cast(it) else null }

// Java default methods are not delegated by Kotlin: the ones the host's PSI answers are forwarded here.
private class HostUMethod(override val javaPsi: PsiMethod) : UMethod, PsiMethod by javaPsi {
  override val sourcePsi: PsiElement get() = javaPsi
  override fun getReturnType() = javaPsi.returnType
  override fun getParameterList() = javaPsi.parameterList
  override fun getAnnotations() = javaPsi.annotations
  override fun getContainingFile() = javaPsi.containingFile
  override fun getContainingClass() = javaPsi.containingClass
  override val uastParameters: List<UParameter> get() = javaPsi.parameterList.parameters.map { HostUParameter(it) }
}

private class HostUParameter(override val javaPsi: PsiParameter) : UParameter, PsiParameter by javaPsi {
  override val sourcePsi: PsiElement get() = javaPsi
  override fun getNameIdentifier() = javaPsi.nameIdentifier
  override fun getAnnotations() = javaPsi.annotations
  override fun getContainingFile() = javaPsi.containingFile
  override val uastAnchor: UElement = HostUIdentifier(javaPsi.nameIdentifier)
}

private class HostUIdentifier(override val sourcePsi: PsiElement?) : UElement {
  override val javaPsi: PsiElement? get() = sourcePsi
}

private class HostUAnnotation(override val javaPsi: PsiAnnotation) : UAnnotation {
  override val sourcePsi: PsiElement get() = javaPsi
  override val qualifiedName: String? get() = javaPsi.qualifiedName
}

@JvmOverloads
fun <T : UElement> PsiElement?.getUastParentOfType(parentClass: Class<out UElement>, strict: Boolean = false): T? {
  var current = if (strict) this?.parent else this
  while (current != null) {
    val element = current.toUElement()
    if (element != null) {
      @Suppress("UNCHECKED_CAST")
      return (if (parentClass.isInstance(element)) element else getParentOfType(element, true, parentClass)) as T?
    }
    current = current.parent
  }
  return null
}
