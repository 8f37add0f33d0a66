/*
 * Decides from its JDBC URL whether a SQLite data source's file lies under //wsl$/ or
 * //wsl.localhost/ (either case) with no nolock=1 in the URL; a missing or non-SQLite URL gives
 * false.
 */
package com.intellij.database.dialects.sqlite

import com.intellij.database.dataSource.LocalDataSource

fun isLockableSqliteUnderWSL(ds: LocalDataSource): Boolean {
  val url = ds.url ?: return false
  if (!url.startsWith("jdbc:sqlite:")) return false
  val file = url.removePrefix("jdbc:sqlite:").removePrefix("file:").replace('\\', '/')
  return (file.startsWith("//wsl$/", true) || file.startsWith("//wsl.localhost/", true)) && !url.contains("nolock=1", true)
}
