/*
 * Turns CSV text into column descriptions and row values. fromCsv splits each non-blank line with
 * splitCsv, takes the first line as the header and the rest as rows, then has detectType infer
 * each column's type from that column's values in every row.
 */
package com.intellij.database.dbimport.editor.data

/** The columns found in a data file, with the type their values show, and the rows read. */
class DetectedColumnsData(val columns: List<Column>, val rows: List<List<String>>) {
  class ColumnId(val value: String)

  class Column(val id: ColumnId, val typeName: String)

  companion object {
    /** Reads CSV text: the first line names the columns, the others hold values (quoted with `"` where needed). */
    fun fromCsv(text: String): DetectedColumnsData {
      // Blank lines are dropped before splitting, so an empty or all-blank text gives no header,
      // no columns and no rows.
      val lines = text.lines().filter { it.isNotBlank() }.map(::splitCsv)
      val header = lines.firstOrNull() ?: emptyList()
      val rows = lines.drop(1)
      // A blank header cell gets a 1-based name, so an empty third header cell becomes column_3.
      // Rows shorter than the header add nothing to that column's type.
      val columns = header.mapIndexed { i, name -> Column(ColumnId(name.ifBlank { "column_${i + 1}" }), detectType(rows.mapNotNull { it.getOrNull(i) })) }
      return DetectedColumnsData(columns, rows)
    }

    private fun detectType(values: List<String>): String {
      val present = values.filter { it.isNotEmpty() }
      return when {
        present.isEmpty() -> "TEXT"
        // The order of tests matters: "42" also passes the decimal test but is kept as INTEGER.
        // Empty cells are ignored, so a column of only empty values is TEXT.
        present.all { it.toLongOrNull() != null } -> "INTEGER"
        present.all { it.toBigDecimalOrNull() != null } -> "DOUBLE PRECISION"
        present.all { it.equals("true", true) || it.equals("false", true) } -> "BOOLEAN"
        present.all { it.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) } -> "DATE"
        else -> "TEXT"
      }
    }

    private fun splitCsv(line: String): List<String> {
      val result = mutableListOf<String>()
      val sb = StringBuilder()
      var quoted = false
      var i = 0
      while (i < line.length) {
        val c = line[i]
        when {
          // Inside a quoted field a doubled quote stands for one literal quote, and the extra i++
          // skips its second half.
          c == '"' && quoted && line.getOrNull(i + 1) == '"' -> { sb.append('"'); i++ }
          c == '"' -> quoted = !quoted
          c == ',' && !quoted -> { result.add(sb.toString()); sb.clear() }
          else -> sb.append(c)
        }
        i++
      }
      // The last field is added after the loop, so a line ending in a comma yields a trailing
      // empty field.
      result.add(sb.toString())
      return result
    }
  }
}
