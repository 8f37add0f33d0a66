/*
 * Splits a search query into framework, module and type filters plus free words.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.ui.filterField.SearchQueryParserBase

class BeansSearchQueryParser : SearchQueryParserBase() {
  val frameworks: MutableSet<String> = LinkedHashSet()
  val modules: MutableSet<String> = LinkedHashSet()
  val types: MutableSet<String> = LinkedHashSet()

  /**
   * Clearing first stops an earlier query's filters from carrying over.
   */
  override fun parse(query: String?) {
    frameworks.clear()
    modules.clear()
    types.clear()
    super.parse(query)
  }

  /**
   * Unknown attributes become plain words, so "scope:prototype" must then appear in a bean name as
   * typed.
   */
  override fun handleAttribute(name: String, value: String) {
    when (name) {
      "framework" -> frameworks.add(value)
      "module" -> modules.add(value)
      "type" -> types.add(value)
      else -> words.add("$name:$value")
    }
  }
}
