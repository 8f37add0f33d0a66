/*
 * Looks up the SQL language dialect for a database kind by passing it to the dialect's DBMS
 * lookup.
 */
package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.SqlLanguageDialectEx;

public final class DbSqlUtilCore {
  // the SQL dialect of a database
  public static SqlLanguageDialect getSqlDialect(Dbms dbms) {
    return SqlLanguageDialectEx.Companion.forDbms(dbms);
  }
}
