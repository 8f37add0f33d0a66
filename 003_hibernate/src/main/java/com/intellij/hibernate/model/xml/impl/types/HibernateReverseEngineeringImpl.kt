/*
 * Turns the model's sql-type entries into DbTypeMapping objects, skipping incomplete ones, and
 * exposes the result as a map that is computed lazily.
 */
package com.intellij.hibernate.model.xml.impl.types

import com.intellij.hibernate.model.xml.types.DbTypeMapping
import com.intellij.hibernate.model.xml.types.HibernateReverseEngineering
import com.intellij.hibernate.model.xml.types.SqlType
import com.intellij.jam.model.common.BaseRootImpl
import com.intellij.util.text.nullize

internal abstract class HibernateReverseEngineeringImpl : BaseRootImpl(), HibernateReverseEngineering {
  // SQL type mappings grouped by database type name, built once on first access
  override val typeConversionMap: Map<String, List<DbTypeMapping>> by lazy {typeMapping.sqlTypes.mapNotNull(::createMappingFrom).groupBy(DbTypeMapping::getDbTypeName)}

  /**
   * Returns null when the JDBC type or Hibernate type is absent or empty, so mapNotNull drops that
   * entry from the map.
   */
  private fun createMappingFrom(info: SqlType): DbTypeMapping? {
    val jdbcTypeStr = info.jdbcType.stringValue.nullize() ?: return null
    val hibernateType = info.hibernateType.stringValue.nullize() ?: return null
    // A missing or non-numeric length, scale or precision becomes null instead of throwing; for
    // example, "abc" yields null.
    val length = info.length.stringValue?.toIntOrNull()
    val scale = info.scale.stringValue?.toIntOrNull()
    val precision = info.precision.stringValue?.toIntOrNull()
    return DbTypeMapping(jdbcTypeStr, hibernateType, length, scale, precision, info.isNotNull.value)
  }
}
