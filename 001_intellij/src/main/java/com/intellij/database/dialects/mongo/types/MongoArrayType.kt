/*
 * Models an array type around one element type, which is kept as the generic's inner type;
 * componentType and the description both read that inner type, and every instance reports the same
 * shared "array" type class.
 */
package com.intellij.database.dialects.mongo.types

import com.intellij.database.types.DasArrayType
import com.intellij.database.types.DasSimpleGenericType
import com.intellij.database.types.DasSimpleTypeClass
import com.intellij.database.types.DasType

import java.util.function.Function

class MongoArrayType(componentType: DasType) : DasSimpleGenericType(componentType), DasArrayType {
  override val componentType: DasType
    get() = innerType

  override fun getTypeClass(): DasSimpleTypeClass {
    return TYPE_CLASS
  }

  override fun getDescription(): String {
    return typeClass.getName() + "(" + innerType.description + ")"
  }

  fun transform(transformer: Function<DasType, DasType>): DasType {
    // Only the element type is mapped, and the result is a new array, so the array wrapper itself
    // is kept.
    return MongoArrayType(transformer.apply(this.componentType))
  }

  companion object {
    val TYPE_CLASS: DasSimpleTypeClass = DasSimpleTypeClass("array")
  }
}
