/*
 * Maps Snowflake type names to type categories and canonical names, and works out the type of
 * references that resolve to CREATE STREAM statements. getNormalizedTypeName sends every name
 * except GEOGRAPHY through getTypeCategoryByName and then getDefaultTypeName, so different
 * spellings collapse to one canonical name before base normalization. A stream reference gets its
 * target table's type extended with three metadata columns.
 */
package com.intellij.database.dialects.snowflake.types

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.types.DasTypeSystemImpl
import com.intellij.database.symbols.DasSymbol
import com.intellij.database.types.DasType
import com.intellij.database.types.DasTypeCategory
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.sql.dialects.SqlDialectImplUtilCore
import com.intellij.sql.dialects.snowflake.psi.SFlakeCreateStreamStatement
import com.intellij.sql.psi.SqlReference
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlTableTypeBase

class SFlakeTypeSystem(dbms: Dbms) : DasTypeSystemImpl(dbms) {
  override fun getNormalizedTypeName(name: String): String {
    // GEOGRAPHY skips the category round trip, since getDefaultTypeName has no branch that returns
    // it; otherwise "DECIMAL(10,2)" matches "dec", becomes REAL and is normalized as "float".
    return if (name.equals("GEOGRAPHY", ignoreCase = true)) {
      super.getNormalizedTypeName(name)
    }
    else {
      super.getNormalizedTypeName(getDefaultTypeName(getTypeCategoryByName(name)))
    }
  }

  /**
   * Any category not listed here, including unknown ones, falls back to "variant".
   */
  override fun getDefaultTypeName(cat: DasTypeCategory): String {
    return when (cat) {
      DasTypeCategory.INTEGER -> "integer"
      DasTypeCategory.BOOLEAN -> "boolean"
      DasTypeCategory.REAL -> "float"
      DasTypeCategory.STRING -> "varchar"
      DasTypeCategory.BYTES -> "binary"
      DasTypeCategory.DATE_TIME, DasTypeCategory.TIMESTAMP -> "timestamp"
      DasTypeCategory.DATE -> "date"
      DasTypeCategory.TIME -> "time"
      DasTypeCategory.RECORD -> "object"
      else -> "variant"
    }
  }

  /**
   * Checks are substring matches tried in order, and the first hit wins: "TIMESTAMP_NTZ" gives
   * TIMESTAMP, and "NUMERIC" gives REAL. Names matching none of these go to the base lookup.
   */
  override fun getTypeCategoryByName(typeName: String): DasTypeCategory {
    return when {
      StringUtil.containsIgnoreCase(typeName, "string") -> DasTypeCategory.STRING
      StringUtil.containsIgnoreCase(typeName, "bit") -> DasTypeCategory.BYTES
      StringUtil.containsIgnoreCase(typeName, "dec") -> DasTypeCategory.REAL
      StringUtil.containsIgnoreCase(typeName, "numeric") -> DasTypeCategory.REAL
      StringUtil.containsIgnoreCase(typeName, "timestamp") -> DasTypeCategory.TIMESTAMP
      StringUtil.containsIgnoreCase(typeName, "object") -> DasTypeCategory.RECORD
      else -> super.getTypeCategoryByName(typeName)
    }
  }

  /**
   * Array types of this dialect use SFlakeArrayType around the component type.
   */
  override fun doCreateArrayType(componentType: DasType): SFlakeArrayType {
    return SFlakeArrayType(componentType)
  }

  override fun getDasType(ref: SqlReference?, resolved: PsiElement?, symbol: DasSymbol?): DasType {
    // Only a non-null reference that resolves to a stream statement takes this path.
    if (ref != null && resolved is SFlakeCreateStreamStatement) {
      // A missing target type becomes UNKNOWN, which fails the table-type check below and yields
      // an unresolved table type.
      val baseType = resolved.targetTableReference?.dasType ?: DasTypeSystemBase.UNKNOWN as DasType
      if (baseType !is SqlTableType) return SqlTableTypeBase.createUnresolvedTableType(ref as PsiReference)
      val refElement = ref.element
      // a stream exposes the target table's columns plus its change-tracking metadata columns
      val columns = arrayOf(
        SqlDialectImplUtilCore.col(refElement, resolved, "METADATA\$ACTION", stringType, false),
        SqlDialectImplUtilCore.col(refElement, resolved, "METADATA\$ISUPDATE", booleanType, false),
        SqlDialectImplUtilCore.col(refElement, resolved, "METADATA\$ROW_ID", stringType, false),
      )
      // The metadata columns are wrapped in their own table type so they can be appended to the
      // base table's columns.
      val extraType = SqlImplUtil.createType(listOf(*columns), refElement)
      return baseType.add(extraType) as DasType
    }
    else {
      // All other references keep the base resolution.
      return super.getDasType(ref, resolved, symbol)
    }
  }
}
