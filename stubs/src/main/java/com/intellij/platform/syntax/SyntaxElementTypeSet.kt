// Stand-in for the IDE's set of syntax element types.
package com.intellij.platform.syntax

class SyntaxElementTypeSet internal constructor(private val types: Set<SyntaxElementType>) : Iterable<SyntaxElementType> {
  operator fun contains(type: SyntaxElementType): Boolean = type in types

  fun containsNullable(type: SyntaxElementType?): Boolean = type != null && type in types

  operator fun plus(type: SyntaxElementType): SyntaxElementTypeSet = SyntaxElementTypeSet(types + type)

  operator fun plus(other: SyntaxElementTypeSet): SyntaxElementTypeSet = SyntaxElementTypeSet(types + other.types)

  override fun iterator(): Iterator<SyntaxElementType> = types.iterator()

  override fun toString(): String = types.toString()
}

fun syntaxElementTypeSetOf(vararg types: SyntaxElementType): SyntaxElementTypeSet = SyntaxElementTypeSet(linkedSetOf(*types))

fun Collection<SyntaxElementType>.asSyntaxElementTypeSet(): SyntaxElementTypeSet = SyntaxElementTypeSet(LinkedHashSet(this))
