// Stand-in for the IDE's UAST tree utilities: parents, containing declarations, elements at offsets.
@file:JvmName("UastUtils")
package org.jetbrains.uast

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

@JvmOverloads
fun <T : UElement> getParentOfType(element: UElement?, parentClass: Class<out T>, strict: Boolean = true): T? {
  var current = if (strict) element?.uastParent else element
  while (current != null) {
    if (parentClass.isInstance(current)) return parentClass.cast(current)
    current = current.uastParent
  }
  return null
}

@Suppress("UNCHECKED_CAST")
fun <T : UElement> getParentOfType(element: UElement?, strict: Boolean = true, vararg parentClasses: Class<out UElement>): T? {
  var current = if (strict) element?.uastParent else element
  while (current != null) {
    if (parentClasses.any { it.isInstance(current) }) return current as T
    current = current.uastParent
  }
  return null
}

fun getUParentForIdentifier(identifier: PsiElement): UElement? {
  val parent = identifier.parent.toUElement() as? UDeclaration ?: return null
  return if (parent.uastAnchor?.sourcePsi == identifier) parent else null
}

fun UElement.getContainingUClass(): UClass? = getParentOfType(this, UClass::class.java)

fun UElement.getContainingUMethod(): UMethod? = getParentOfType(this, UMethod::class.java)

fun UElement?.getUCallExpression(searchLimit: Int = Int.MAX_VALUE): UCallExpression? {
  var current: UElement? = this
  var depth = 0
  // This stub checks up to searchLimit + 1 elements, the receiver first, so 0 still checks the
  // receiver; UAST's own stops after searchLimit.
  while (current != null && depth++ <= searchLimit) {
    if (current is UCallExpression) return current
    if (current is UQualifiedReferenceExpression) (current.selector as? UCallExpression)?.let { return it }
    current = current.uastParent
  }
  return null
}

fun <T : UElement> PsiElement?.findContaining(clazz: Class<T>): T? {
  var current = this
  while (current != null) {
    current.toUElement(clazz)?.let { return it }
    current = current.parent
  }
  return null
}

fun <T : UElement> PsiFile.findUElementAt(offset: Int, cls: Class<out T>): T? =
  generateSequence(this as PsiElement) { element -> element.children.firstOrNull { it.textRange?.contains(offset) == true } }
    .toList().asReversed().firstNotNullOfOrNull { it.toUElement(cls) }

val UElement?.sourcePsiElement: PsiElement? get() = this?.sourcePsi
