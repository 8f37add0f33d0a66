// Stand-in for JPA Buddy's database type.
package com.intellij.jpa.jpb.model.core.model.dbtype

open class DbType(val name: String) {
  override fun toString(): String = name

  companion object {
    @JvmField val H2 = DbType("H2")
    @JvmField val HSQL = DbType("HSQLDB")
    @JvmField val ORACLE = DbType("Oracle")
    @JvmField val ORACLE_SID = DbType("Oracle SID")
    @JvmField val POSTGRES = DbType("PostgreSQL")
    @JvmField val MYSQL: DbType = MysqlType("MySQL")
    @JvmField val MYSQL_51: DbType = MysqlType("MySQL 5.1")
    @JvmField val UNKNOWN = DbType("Unknown")
    @JvmField val MARIA = DbType("MariaDB")
    @JvmField val DB2 = DbType("DB2")
    @JvmField val MSSQL = DbType("SQL Server")
    @JvmField val MONGO = DbType("MongoDB")
    @JvmField val MONGO_SRV = DbType("MongoDB SRV")

    /** The type a variant belongs to (MySQL 5.1 is MySQL, Oracle SID is Oracle). */
    @JvmStatic fun getMainType(dbType: DbType): DbType = when (dbType) { MYSQL_51 -> MYSQL; ORACLE_SID -> ORACLE; else -> dbType }
    @JvmField val RELATIONAL_DB_TYPES: Set<DbType> = setOf(H2, HSQL, ORACLE, ORACLE_SID, POSTGRES, MYSQL, MYSQL_51)
  }
}
