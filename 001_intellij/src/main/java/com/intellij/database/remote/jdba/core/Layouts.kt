/*
 * Turns JDBC result sets into values. A RowLayout reads the row the cursor is on, and a Layout
 * moves the cursor over the whole result. structOf fills a plain value or the public fields of an
 * object from one row, rowOf reads the first row, and listOf reads every row. convert coerces
 * driver values to the target type, unwrapping SQL arrays and giving nulls a default for
 * primitives.
 */
package com.intellij.database.remote.jdba.core

import java.lang.reflect.Modifier
import java.sql.ResultSet

/** How one row of a result becomes a value. */
fun interface RowLayout<T> {
  fun readRow(rs: ResultSet): T
}

/** How a whole result becomes a value. */
fun interface Layout<T> {
  fun read(rs: ResultSet): T
}

object Layouts {
  /** A row as an object of [type]: each public field takes the column of its name; a plain type takes the first column. */
  @JvmStatic
  fun <T> structOf(type: Class<T>): RowLayout<T> = RowLayout { rs ->
    if (isPlain(type)) return@RowLayout convert(rs.getObject(1), type)
    val meta = rs.metaData
    // This maps each lowercased column label to its 1-based index; with duplicate labels the last
    // wins, so two ID columns give id -> 2.
    val columns = (1..meta.columnCount).associateBy { meta.getColumnLabel(it).lowercase() }
    // The type needs a no-argument constructor, and isAccessible lets a private one be used.
    val obj = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    for (field in type.fields) {
      if (Modifier.isStatic(field.modifiers)) continue
      // A public field with no column of its name keeps the value the constructor gave it.
      val column = columns[field.name.lowercase()] ?: continue
      field.set(obj, convert(rs.getObject(column), field.type))
    }
    obj
  }

  /** The first row, or null when there is none. */
  @JvmStatic
  fun <T> rowOf(row: RowLayout<T>): Layout<T?> = Layout { rs -> if (rs.next()) row.readRow(rs) else null }

  @JvmStatic
  fun <T> listOf(row: RowLayout<T>): Layout<List<T>> = Layout { rs ->
    val result = ArrayList<T>()
    while (rs.next()) result.add(row.readRow(rs))
    result
  }

  private fun isPlain(type: Class<*>) = type.isPrimitive || type == String::class.java || Number::class.java.isAssignableFrom(type) ||
                                        type == java.lang.Boolean::class.java

  @Suppress("UNCHECKED_CAST")
  private fun <T> convert(value: Any?, type: Class<T>): T {
    val v = if (value is java.sql.Array) value.array else value
    return when {
      // A null becomes false for boolean, zero for other primitives through convert(0, type) (0L
      // for long, 0.0 for double), and null otherwise.
      v == null -> (if (type == Boolean::class.javaPrimitiveType) false else if (type.isPrimitive) convert(0, type) else null) as T
      type == String::class.java -> v.toString()
      type == Int::class.javaPrimitiveType || type == Integer::class.java -> (v as Number).toInt()
      type == Long::class.javaPrimitiveType || type == java.lang.Long::class.java -> (v as Number).toLong()
      type == Double::class.javaPrimitiveType || type == java.lang.Double::class.java -> (v as Number).toDouble()
      // A value that is not a Boolean is true only when its text is "1" or "true" in any case, so
      // "T" or 2 give false.
      type == Boolean::class.javaPrimitiveType || type == java.lang.Boolean::class.java -> (v as? Boolean ?: (v.toString() == "1" || v.toString().equals("true", true)))
      // An object array is copied element by element into a new array of the target component
      // type, so an Integer array can fill an int[] field.
      type.isArray && v is Array<*> -> java.lang.reflect.Array.newInstance(type.componentType, v.size).also { a ->
        v.forEachIndexed { i, e -> java.lang.reflect.Array.set(a, i, convert(e, type.componentType)) }
      }
      else -> v
    } as T
  }
}
