/*
 * Binds a type system to a DBMS and makes simple types that keep their SQL text as given; typeName
 * uses the type class name, else the description.
 */
package com.intellij.database.types

import com.intellij.database.Dbms

/** Types of a DBMS; [simple] makes a type from its SQL spelling. */
open class DasTypeSystemBase(val dbms: Dbms) {
  companion object {
    @JvmField
    val UNKNOWN: DasType = SimpleDasType("unknown")

    @JvmStatic
    fun simple(specification: String): DasType = SimpleDasType(specification)
  }

  private class SimpleDasType(private val spec: String) : DasType {
    /**
     * For "varchar(255)" the class name is "varchar"; text with no parenthesis is used whole,
     * trimmed.
     */
    override fun getTypeClass(): DasSimpleTypeClass = DasSimpleTypeClass(spec.substringBefore('(').trim())
    override fun getDescription(): String = spec
    /**
     * Equality and hashing go by exact text, so "int" and "INT" are different types.
     */
    override fun equals(other: Any?): Boolean = other is SimpleDasType && other.spec == spec
    override fun hashCode(): Int = spec.hashCode()
    override fun toString(): String = spec
  }
}

val DasType.typeName: String
  @JvmName("typeNameOf") get() = typeClass?.name ?: description
