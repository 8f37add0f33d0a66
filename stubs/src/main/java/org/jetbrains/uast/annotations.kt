// Stand-in for the IDE's UAST annotation helpers.
package org.jetbrains.uast

import com.intellij.psi.PsiNameValuePair

/** The annotation that an element is (part of) the value of, and the name of that attribute (null for the default one). */
fun getContainingUAnnotationEntry(uElement: UElement?): Pair<UAnnotation, String?>? {
  var psi = uElement?.sourcePsi
  var name: String? = null
  while (psi != null) {
    if (psi is PsiNameValuePair) name = psi.name
    val annotation = psi.toUElement() as? UAnnotation
    if (annotation != null) return annotation to name
    psi = psi.parent
  }
  return null
}

inline fun <reified T : UElement> UElement.getParentOfType(strict: Boolean = true): T? = getParentOfType(this, T::class.java, strict)
