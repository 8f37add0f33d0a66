// Stand-in for JPA Buddy's attribute type.
package com.intellij.jpa.jpb.model.model

interface Datatype {
  val fqn: String get() = toString()
}

/** A type that the model does not know. */
class UnknownDatatype(override val fqn: String) : Datatype {
  override fun toString(): String = fqn
}

/** An array of a basic type. */
class ArrayDatatype(override val fqn: String, val elementType: Datatypes.BasicDatatype) : Datatype {
  override fun toString(): String = fqn
}
