// Stand-in for the JPA model's repository method name: the query kind prefix it starts with.
package com.intellij.jpa.jpb.model.model

class PartTree(val source: String) {
  val methodPrefix: String? = PREFIX.find(source)?.groupValues?.get(1)

  private companion object {
    val PREFIX = Regex("^(find|read|get|query|search|stream|count|exists|delete|remove|update)(\\p{Lu}\\w*?)??(By|$)")
  }
}
