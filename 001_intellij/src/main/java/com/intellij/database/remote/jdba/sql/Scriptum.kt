/*
 * Splits a class's SQL resource into named queries and hands one out, paired with a Layout, as an
 * SqlQuery. Asking for an unknown name throws IllegalArgumentException.
 */
package com.intellij.database.remote.jdba.sql

import com.intellij.database.remote.jdba.core.Layout

/**
 * The named queries of a class, read from the resource `<ClassName>.sql` beside it:
 * each query follows a line `---- Name ----`.
 */
class Scriptum private constructor(private val source: String, private val queries: Map<String, String>) {
  fun <T> query(name: String, layout: Layout<T>): SqlQuery<T> =
    SqlQuery(queries[name] ?: throw IllegalArgumentException("No query '$name' in $source"), layout)

  companion object {
    private val HEADER = Regex("^----\\s*(\\S+)\\s*----\\s*$")

    @JvmStatic
    fun of(type: Class<*>): Scriptum {
      val source = type.simpleName + ".sql"
      val text = type.getResourceAsStream(source)?.use { String(it.readAllBytes(), Charsets.UTF_8) }
                 ?: throw IllegalStateException("No resource $source beside ${type.name}")
      val queries = LinkedHashMap<String, String>()
      var name: String? = null
      val body = StringBuilder()
      // The added END header stores the last query. Lines before the first header are dropped,
      // because name is still null when they are reached.
      for (line in text.lines() + "---- END ----") {
        val header = HEADER.matchEntire(line)
        if (header == null) {
          body.append(line).append('\n')
          continue
        }
        // A repeated name overwrites the earlier body, and bodies are trimmed, so "\nSELECT 1\n\n"
        // is stored as "SELECT 1".
        name?.let { queries[it] = body.toString().trim() }
        name = header.groupValues[1]
        body.setLength(0)
      }
      return Scriptum(source, queries)
    }
  }
}
