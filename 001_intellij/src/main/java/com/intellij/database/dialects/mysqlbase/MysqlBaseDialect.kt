/*
 * Supplies the MySQL and MariaDB dialect: it reports the MYSQL Dbms and that Dbms's display name,
 * recognises the expired-password error by its code, and builds the statement that sets a new
 * password for the session.
 */
package com.intellij.database.dialects.mysqlbase

import com.intellij.database.Dbms
import com.intellij.database.dialects.TypeHelper
import com.intellij.database.dialects.base.AbstractDatabaseDialect
import com.intellij.database.dialects.base.generator.getSqlString
import java.sql.SQLException

// The MySQL and MariaDB dialect
class MysqlBaseDialect : AbstractDatabaseDialect(object : TypeHelper {}) {
  override fun getDbms(): Dbms = Dbms.MYSQL

  // The name is read through getDbms, so a subclass that overrides getDbms also gets that Dbms's
  // display name.
  override fun getDisplayName(): String = dbms.displayName

  // 1820: "You must SET PASSWORD before executing this statement"
  override fun isPasswordExpiredError(e: SQLException) = e.errorCode == 1820

  override fun getChangePasswordStatement(password: String) = "SET PASSWORD = PASSWORD(${getSqlString(password)})"
}
