/*
 * Reads type spellings into NamedType and ArrayType values, guesses a category from a type name by
 * substring tests and supplies a default name for each category. parse is the hub: stringType,
 * booleanType and typeScript all go through it, and array spellings recurse into it for the
 * component. typeScript writes out types this class built directly from their description and
 * reparses any other type's description, so the output takes this class's form. Subclasses for
 * each DBMS override the naming, category and array hooks.
 */
package com.intellij.database.dialects.base.types

import com.intellij.database.Dbms
import com.intellij.database.model.DataType
import com.intellij.database.symbols.DasSymbol
import com.intellij.database.types.DasArrayType
import com.intellij.database.types.DasSimpleTypeClass
import com.intellij.database.types.DasType
import com.intellij.database.types.DasTypeCategory
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.database.util.DbmsExtension
import com.intellij.psi.PsiElement
import com.intellij.sql.psi.SqlReference

/**
 * The types of a DBMS: reads a type from its SQL spelling, tells its category, writes it back.
 * Registered per DBMS under [EP]; the script generator writes column types through it.
 */
open class DasTypeSystemImpl(dbms: Dbms) : DasTypeSystemBase(dbms) {
  companion object {
    @JvmField
    val EP = DbmsExtension<DasTypeSystemImpl>("com.intellij.database.typeSystem")

    /**
     * Null when no type system is registered; ScriptingContext.typeScript then falls back to the
     * type's own description.
     */
    @JvmStatic
    fun forDbms(dbms: Dbms): DasTypeSystemImpl? = EP.forDbms(dbms)

    /**
     * Group 1 is the name up to the first "(" or "[", without surrounding blanks; group 2 is
     * everything between the first "(" and the last ")"; group 3 is a trailing "[]". (?s) lets
     * arguments span lines.
     */
    private val SPEC = Regex("(?s)\\s*([^(\\[]+?)\\s*(?:\\((.*)\\))?\\s*(\\[\\s*])?\\s*")
  }

  /** A type read from its spelling: `name`, `name(args)`, an array as `array(component)` or `component[]`. */
  fun parse(spec: String): DasType {
    // A spelling the pattern cannot match, such as "int[][]", where group 3 cannot reach the end,
    // is handed to simple with its blanks trimmed.
    val m = SPEC.matchEntire(spec) ?: return simple(spec.trim())
    // "varchar(10)[]" matches with group 3 set, so it becomes an array of parse("varchar(10)"),
    // whose description is "varchar(10)[]".
    if (m.groups[3] != null) return doCreateArrayType(parse(spec.substringBeforeLast('[')))
    val name = m.groupValues[1]
    val args = m.groups[2]?.value?.trim()
    // "array(int)" gives an array of int; "array" or "array()" gives an array of UNKNOWN.
    if (name.equals("array", ignoreCase = true)) return doCreateArrayType(args?.takeIf { it.isNotEmpty() }?.let { parse(it) } ?: UNKNOWN)
    // "decimal (10, 2)" yields name "decimal" and args ["10", "2"], written back as
    // "decimal(10,2)"; empty arguments are dropped.
    return NamedType(name, args?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList())
  }

  /** A type as a script writes it. */
  fun typeScript(type: DasType): String = if (type is DasArrayType || type is NamedType || type === UNKNOWN) type.description else parse(type.description).description


  /** The name that stands for all spellings of a type (for comparing types). */
  open fun getNormalizedTypeName(name: String): String = name.trim().lowercase()

  /**
   * Defaults that subclasses override with the DBMS's own spellings.
   */
  open fun getDefaultTypeName(cat: DasTypeCategory): String = when (cat) {
    DasTypeCategory.BOOLEAN -> "boolean"
    DasTypeCategory.INTEGER -> "integer"
    DasTypeCategory.REAL -> "double precision"
    DasTypeCategory.STRING -> "varchar"
    DasTypeCategory.BYTES -> "varbinary"
    DasTypeCategory.DATE -> "date"
    DasTypeCategory.TIME -> "time"
    DasTypeCategory.TIMESTAMP, DasTypeCategory.DATE_TIME -> "timestamp"
    DasTypeCategory.ARRAY -> "array"
    DasTypeCategory.RECORD -> "record"
    DasTypeCategory.UNKNOWN -> "unknown"
  }

  /**
   * Tests run top down and the first match wins: "timestamp" reaches TIMESTAMP before the "time"
   * test; "interval" and "point" contain "int" but are excluded; "bigint" is INTEGER; "decimal"
   * falls to REAL through "dec"; "character varying" is STRING.
   */
  open fun getTypeCategoryByName(typeName: String): DasTypeCategory {
    val n = typeName.trim().lowercase()
    return when {
      n.startsWith("array") || n.endsWith("[]") -> DasTypeCategory.ARRAY
      listOf("record", "struct", "row").any { n.startsWith(it) } -> DasTypeCategory.RECORD
      n.startsWith("bool") -> DasTypeCategory.BOOLEAN
      "timestamp" in n -> DasTypeCategory.TIMESTAMP
      "datetime" in n -> DasTypeCategory.DATE_TIME
      n.startsWith("date") -> DasTypeCategory.DATE
      n.startsWith("time") -> DasTypeCategory.TIME
      "int" in n && !n.startsWith("interval") && "point" !in n -> DasTypeCategory.INTEGER
      listOf("float", "double", "real", "dec", "numeric", "number").any { it in n } -> DasTypeCategory.REAL
      listOf("char", "text", "string", "clob").any { it in n } -> DasTypeCategory.STRING
      listOf("binary", "blob", "bytea", "raw").any { it in n } -> DasTypeCategory.BYTES
      else -> DasTypeCategory.UNKNOWN
    }
  }

  /**
   * Parsed anew on each read, so each read gives a new NamedType that still equals the previous
   * one, because equality goes by description.
   */
  val stringType: DasType get() = parse(getDefaultTypeName(DasTypeCategory.STRING))

  val booleanType: DasType get() = parse(getDefaultTypeName(DasTypeCategory.BOOLEAN))


  /**
   * The hook parse uses for both array spellings, so a dialect can supply its own array type.
   */
  open fun doCreateArrayType(componentType: DasType): DasArrayType = ArrayType(componentType)

  /** The type of what a reference in SQL text resolves to; unknown unless the dialect can tell. */
  open fun getDasType(ref: SqlReference?, resolved: PsiElement?, symbol: DasSymbol?): DasType = UNKNOWN

  /**
   * equals and hashCode use the description, so "decimal(10, 2)" and "decimal(10,2)" parse to
   * equal types, while "INT" and "int" do not.
   */
  private class NamedType(val name: String, val args: List<String>) : DasType {
    override fun getTypeClass(): DasSimpleTypeClass = DasSimpleTypeClass(name)
    override fun getDescription(): String = name + (if (args.isEmpty()) "" else args.joinToString(",", "(", ")"))
    /**
     * The arguments go back into parentheses as the DataType's second part, or null when there are
     * none.
     */
    override fun toDataType(): DataType = DataType(name, if (args.isEmpty()) null else args.joinToString(",", "(", ")"))
    override fun equals(other: Any?): Boolean = other is NamedType && other.description == description
    override fun hashCode(): Int = description.hashCode()
    override fun toString(): String = description
  }

  private class ArrayType(override val componentType: DasType) : DasArrayType {
    override fun getTypeClass(): DasSimpleTypeClass = DasSimpleTypeClass("array")
    /**
     * Always written in suffix form, so a type parsed from "array(int)" is written back as
     * "int[]".
     */
    override fun getDescription(): String = componentType.description + "[]"
  }
}
