package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import liquibase.database.core.MockDatabase

// A database without a connection, of a given type
class JpaMockDatabase(val dbType: DbType) : MockDatabase() {
  override fun getShortName(): String = dbType.name.lowercase().substringBefore(' ')
}
