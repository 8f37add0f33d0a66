// Stand-in for JPA Buddy's attribute of an entity model.
package com.intellij.jpa.jpb.model.model

interface EntityAttribute {
  enum class EnumType { ORDINAL, STRING }
  enum class Cardinality { ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY }
  enum class MappingType { DATATYPE, ASSOCIATION, EMBEDDED }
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
  val cardinality: Cardinality? get() = null
  val mappingType: MappingType? get() = null
  val collectionType: Datatypes.CollectionDatatype? get() = null
  val mappedBy: String? get() = null
  val joinColumns: Map<String, String> get() = emptyMap()
  val isEmbedded: Boolean get() = false
}

/** An attribute of an entity model, filled in by its maker. */
open class EntityAttributeModel : EntityAttribute {
  override var name: String = ""
  override var column: String? = null
  override var type: Datatype = UnknownDatatype("java.lang.Object")
  override var isId: Boolean = false
  override var cardinality: EntityAttribute.Cardinality? = null
  override var mappingType: EntityAttribute.MappingType? = null
  override var collectionType: Datatypes.CollectionDatatype? = null
  override var mappedBy: String? = null
  override val joinColumns: MutableMap<String, String> = linkedMapOf()
  override var isEmbedded: Boolean = false
  var isOwner: Boolean = false
}
