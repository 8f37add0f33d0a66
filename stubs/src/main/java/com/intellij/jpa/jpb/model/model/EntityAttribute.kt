// Stand-in for JPA Buddy's attribute of an entity model.
package com.intellij.jpa.jpb.model.model

interface EntityAttribute {
  enum class EnumType { ORDINAL, STRING }
  enum class GeneratedStrategy { NONE, AUTO, IDENTITY, SEQUENCE, TABLE, UUID }

  val name: String
  val column: String?
  val type: Datatype
  val converter: Any? get() = null
  val isEnum: Boolean get() = false
  val enumType: EnumType? get() = null
  val isMandatory: Boolean get() = false
  val isId: Boolean get() = false
  val generatedStrategy: GeneratedStrategy? get() = null
  val sequenceOrTableGeneratorName: String? get() = null
}
