package com.intellij.database.dataSource

import com.intellij.database.dataSource.url.template.UrlTemplateParser

/** A driver set up by the user: besides its jars, the JRE its remote process runs on. */
class DatabaseDriverImpl(id: String, urlParsers: List<UrlTemplateParser>) : DatabaseDriver(id, urlParsers) {
  val jrePath: String? = null
}
