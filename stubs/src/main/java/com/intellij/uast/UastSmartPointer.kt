// Stand-in for the IDE's smart pointer to a UAST element.
package com.intellij.uast

import org.jetbrains.uast.UElement

class UastSmartPointer<T : UElement>(element: T, private val cls: Class<T>) {
  val element: T? = element
}
