package com.intellij.database.types

import com.intellij.database.model.DataType

/** A type known by its data type only, not yet looked up in the type system. */
class DasUnresolvedTypeReference private constructor(private val dataType: DataType) : DasType {
  override fun getTypeClass(): DasSimpleTypeClass = DasSimpleTypeClass(dataType.typeName)
  override fun getDescription(): String = dataType.specification
  override fun toDataType(): DataType = dataType
  override fun toString(): String = description

  companion object {
    @JvmStatic
    fun of(dataType: DataType): DasType = DasUnresolvedTypeReference(dataType)
  }
}
