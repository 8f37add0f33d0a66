// Stand-in for the IDE's parser of a filter query: "name: value1,value2" attributes and free words.
package com.intellij.ui.filterField

abstract class SearchQueryParserBase {
  val words: MutableList<String> = ArrayList()

  open fun parse(query: String?) {
    words.clear()
    val tokens = split(query ?: "") { it.isWhitespace() }
    var i = 0
    while (i < tokens.size) {
      val token = tokens[i++]
      val colon = token.indexOf(':')
      if (colon <= 0 || token.startsWith('"')) {
        words += unwrap(token)
        continue
      }
      var value = token.substring(colon + 1)
      if (value.isEmpty() && i < tokens.size) value = tokens[i++]
      for (part in split(value) { it == ',' }) {
        handleAttribute(token.substring(0, colon), unwrap(part))
      }
    }
  }

  protected abstract fun handleAttribute(name: String, value: String)

  companion object {
    @JvmStatic
    fun wrapAttribute(value: String): String =
      if (value.any { it.isWhitespace() || it == ',' || it == ':' }) "\"" + value.replace("\"", "") + "\"" else value

    private fun unwrap(value: String) = value.removeSurrounding("\"")

    private fun split(text: String, separator: (Char) -> Boolean): List<String> {
      val result = mutableListOf<String>()
      val current = StringBuilder()
      var quoted = false
      for (c in text) {
        if (c == '"') quoted = !quoted
        if (!quoted && separator(c)) {
          if (current.isNotEmpty()) result += current.toString()
          current.clear()
        }
        else current.append(c)
      }
      if (current.isNotEmpty()) result += current.toString()
      return result
    }
  }
}
