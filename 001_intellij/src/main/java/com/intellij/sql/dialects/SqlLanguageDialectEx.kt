/*
 * Hands out one shared dialect object per database system, looked up by the system or by its name.
 */
package com.intellij.sql.dialects

import com.intellij.database.Dbms
import com.intellij.sql.dialects.exasol.ExaDialect
import java.util.concurrent.ConcurrentHashMap

open class SqlLanguageDialectEx(dbms: Dbms) : SqlLanguageDialect(dbms) {
  companion object {
    private val dialects = ConcurrentHashMap<Dbms, SqlLanguageDialectEx>()

    // by the database's name, as plugin.xml attributes name it
    @JvmStatic
    fun fromName(name: String): SqlLanguageDialectEx = forDbms(Dbms.fromName(name))

    /**
     * Exasol always gets the ExaDialect singleton; any other system gets an instance made on its
     * first request and reused after that.
     */
    fun forDbms(dbms: Dbms): SqlLanguageDialectEx =
      if (dbms == Dbms.EXASOL) ExaDialect else dialects.getOrPut(dbms) { SqlLanguageDialectEx(dbms) }
  }
}
