package com.intellij.database.dataSource

import com.intellij.database.dataSource.url.template.UrlTemplateParser

class DatabaseDriver(val id: String, private val urlParsers: List<UrlTemplateParser>) {
  fun getJDBCUrlParsers() = urlParsers
}
