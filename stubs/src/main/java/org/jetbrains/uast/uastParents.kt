// Stand-in for the IDE's UAST helpers: typed parents.
package org.jetbrains.uast


inline fun <reified T : UElement> UElement.getUastParentOfType(strict: Boolean = true): T? = getParentOfType(this, T::class.java, strict)
