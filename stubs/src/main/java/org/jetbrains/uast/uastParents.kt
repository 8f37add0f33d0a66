// Stand-in for the IDE's UAST helpers: typed parents, declared types.
package org.jetbrains.uast


inline fun <reified T : UElement> UElement.getUastParentOfType(strict: Boolean = true): T? = getParentOfType(this, T::class.java, strict)

val UVariable.typeReference: UTypeReferenceExpression?
  get() = object : UTypeReferenceExpression {
    override val type = this@typeReference.type
    override val sourcePsi = null
    override val javaPsi = null
  }
