// Stand-in for the IDE's UAST annotation utilities.
package org.jetbrains.uast

object UAnnotationUtils {
  /** The annotation that an element is (part of) the value of, and the attribute's name. */
  @JvmStatic
  fun getContainingAnnotationEntry(uElement: UElement?): Pair<UAnnotation, String?>? = getContainingUAnnotationEntry(uElement)
}
