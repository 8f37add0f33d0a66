/*
 * Builds a Redshift create database statement for a shared database. It extends the base database
 * options with a from clause and writes no owner option.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseCreateDatabase
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseOwnerAwareProducer
import com.intellij.database.dialects.redshift.model.RsSharedDatabase
import com.intellij.database.dialects.redshift.model.properties.RsSharedDatabaseType

class RsCreateSharedDatabase(context: ScriptingContext, element: RsSharedDatabase) : PgBaseCreateDatabase<RsSharedDatabase>(context, element),
                                                                                     PgBaseOwnerAwareProducer {
  override val objectType: String get() = "database"

  override fun appendOptions() {
    super.appendOptions()

    sqlClause {
      // A datashare-backed database gets "from datashare name of account 'x' namespace 'y'", where
      // the account part is built only when an account is set. A null name or namespace is written
      // as an empty value. Any other type writes "from" followed by an error marker.
      when (element.sharedDatabaseType == RsSharedDatabaseType.SHARED) {
        true -> unaryPlus("from datashare") + element.datashareName.orEmpty().scr + "of" + element.datashareAccount?.let { "account" + it.sqlString } + "namespace" + element.datashareNamespace.orEmpty().sqlString
        // the source database is not known, so an error placeholder is written
        false -> unaryPlus("from") + null.orError("the database description is unavailable")
      }
    }
  }

  /**
   * Overridden as empty so that no owner clause goes into the statement.
   */
  override fun appendOwnerOption() {}
}
