/*
 * Parses JDBC URLs against templates with {name} or {name:type} placeholders and rebuilds them
 * from edited values; UrlEditorModel keeps the first parser that matches and its values, and
 * commit writes the rebuilt URL back.
 */
package com.intellij.database.dataSource.url.template

class UrlParameterInfo(val name: String, val type: String)

class UrlTemplateParser(private val template: String) {
  private val token = Regex("\\{(\\w+)(?::(\\w+))?}")
  val params = token.findAll(template).map { UrlParameterInfo(it.groupValues[1], it.groupValues[2].ifEmpty { "string" }) }.toList()
  private val regex = Regex(token.split(template).joinToString("(.*?)") { Regex.escape(it) })
  fun parse(url: String) = regex.matchEntire(url)?.let { m -> params.indices.associate { params[it].name to m.groupValues[it + 1] } }
  /**
   * A placeholder with no value becomes empty text.
   */
  fun build(values: Map<String, String>) = token.replace(template) { values[it.groupValues[1]] ?: "" }
}

class UrlEditorModel(private val parsers: List<UrlTemplateParser>) {
  private var parser: UrlTemplateParser? = null
  private val values = LinkedHashMap<String, String>()
  private var myUrl = ""
  val url: String get() = myUrl
  val parameterNames: List<String> get() = values.keys.toList()
  fun setUrl(url: String) {
    myUrl = url
    parser = parsers.firstOrNull { it.parse(url) != null }
    values.clear()
    parser?.parse(url)?.let { values.putAll(it) }
  }
  fun getParameterInfo(name: String) = parser?.params?.find { it.name == name }
  fun getParameter(name: String) = values[name]
  fun setParameter(name: String, value: String) { values[name] = value }
  /**
   * With no matching parser the URL stays as it was set.
   */
  fun commit(force: Boolean) { parser?.let { myUrl = it.build(values) } }
}
