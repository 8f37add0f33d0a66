/*
 * Holds default column values for each basic datatype of one database type. getInstance builds a
 * new settings object on every call.
 */
package com.intellij.liquibase.common.ddl

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.Datatypes.BasicDatatype
import com.intellij.openapi.project.Project

// The mapping of Java types to a database's column values
class DbMappingSettings(val dbType: DbType) {
  val defaultValues: Map<BasicDatatype, String> = mapOf(
    BasicDatatype.String to "''",
    BasicDatatype.Integer to "0",
    BasicDatatype.Long to "0",
    BasicDatatype.Boolean to if (dbType == DbType.ORACLE || dbType == DbType.ORACLE_SID) "0" else "false",
    BasicDatatype.Date to "now()",
    BasicDatatype.LocalDate to "now()",
  )

  companion object {
    @JvmStatic
    fun getInstance(dbType: DbType, project: Project): DbMappingSettings = DbMappingSettings(dbType)
  }
}
