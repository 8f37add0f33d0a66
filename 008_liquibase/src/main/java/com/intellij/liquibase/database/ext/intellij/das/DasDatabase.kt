package com.intellij.liquibase.database.ext.intellij.das

import com.intellij.database.psi.DbDataSource
import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import liquibase.ext.intellij.database.IntellijDatabase

// A Liquibase database read from a data source of the IDE
class DasDatabase(val dataSource: DbDataSource, val dbProperties: DbProperties) : IntellijDatabase() {
  override fun getShortName(): String = dbProperties.type.name.lowercase().substringBefore(' ')
}
