package com.intellij.database.dialects.postgresgreenplumbase.introspector

import com.intellij.database.dialects.postgresbase.introspector.PgBaseIntroQueries
import com.intellij.database.remote.jdba.sql.Scriptum
import com.intellij.database.remote.jdba.sql.SqlQuery

/** The catalogue queries Postgres and Greenplum share. */
open class PgGPlumBaseIntroQueries(scriptum: Scriptum) : PgBaseIntroQueries(scriptum) {
  private val superUser = one<Boolean>("IsSuperUser")

  /** Whether the user is a superuser. */
  fun isSuperUser(): SqlQuery<Boolean?> = superUser
}
