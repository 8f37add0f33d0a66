package com.intellij.database.model.properties

import com.intellij.database.model.DataType

/** Makes data types from their specification or their parts. */
object DataTypeFactory {
  /** `VARCHAR(20)` becomes the name `VARCHAR` and the suffix `(20)`. */
  @JvmStatic
  fun of(specification: String): DataType {
    val p = specification.indexOf('(')
    return if (p < 0) DataType(specification.trim(), null) else DataType(specification.substring(0, p).trim(), specification.substring(p))
  }

  /** A type of [typeName] with a size and scale where they are not negative (a scale only after a size). */
  @JvmStatic
  fun of(schemaName: String?, typeName: String, size: Int, scale: Int, sizeUnit: String?, vagueArg: String?,
         isArray: Boolean, isUnsigned: Boolean): DataType {
    val suffix = when {
      size < 0 -> null
      scale > 0 -> "($size,$scale)"
      else -> "($size)"
    }
    val name = if (schemaName != null) "$schemaName.$typeName" else typeName
    return DataType(name, suffix)
  }
}
