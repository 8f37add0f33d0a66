/*
 * A platform Language for one database system, named after that system, which it keeps for callers
 * through getDbms.
 */
package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.lang.Language;

// The SQL language of one database
public class SqlLanguageDialect extends Language {
  private final Dbms dbms;

  public SqlLanguageDialect(Dbms dbms) {
    super(dbms.getName());
    this.dbms = dbms;
  }

  public Dbms getDbms() {
    return dbms;
  }
}
