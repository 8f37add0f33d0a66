/*
 * Change log formats, each with the file extensions that identify it.
 */
package com.intellij.liquibase.common

enum class LiquibaseFileType(vararg val fileExtensions: String) {
  XML("xml"),
  YAML("yaml", "yml"),
  JSON("json"),
  SQL("sql"),
}
