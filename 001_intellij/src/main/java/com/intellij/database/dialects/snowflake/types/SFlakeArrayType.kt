/*
 * An array data type whose element type is the generic's inner type, exposed as componentType;
 * every instance shares the one TYPE_CLASS named array.
 */
package com.intellij.database.dialects.snowflake.types

import com.intellij.database.types.DasArrayType
import com.intellij.database.types.DasSimpleGenericType
import com.intellij.database.types.DasSimpleTypeClass
import com.intellij.database.types.DasType
import com.intellij.database.types.DasTypeSystemBase

/** Snowflake's ARRAY: semi-structured (`array`), or structured with its element type (`array(<type>)`). */
class SFlakeArrayType(componentType: DasType) : DasSimpleGenericType(componentType), DasArrayType {
  override val componentType: DasType
    get() = innerType

  override fun getTypeClass(): DasSimpleTypeClass = TYPE_CLASS

  /**
   * An UNKNOWN element type gives plain array; an element whose description is number gives
   * array(number).
   */
  override fun getDescription(): String =
    if (innerType == DasTypeSystemBase.UNKNOWN) TYPE_CLASS.name else TYPE_CLASS.name + "(" + innerType.description + ")"

  companion object {
    val TYPE_CLASS: DasSimpleTypeClass = DasSimpleTypeClass("array")
  }
}
