/*
 * Reads schema metadata from ClickHouse system tables and maps each result row onto a small holder
 * class through rowLayout. The table, column and materialized-view queries check the schema root's
 * server version. On older servers, columns that are missing are replaced by a null or 0 literal
 * under the same alias, so the holder layout stays the same. The process methods pass each row to
 * a caller's receiver lambda, while the retrieve methods return collected values or a single
 * string. The users and roles queries pass tableIsInaccessible as their exception handler.
 */
package com.intellij.database.dialects.clickhouse.introspector

import com.intellij.database.dialects.base.introspector.BaseIntroQueries
import com.intellij.database.dialects.clickhouse.generator.CHouseNamingService
import com.intellij.database.dialects.clickhouse.model.CHouseLikeTable
import com.intellij.database.dialects.clickhouse.model.CHouseSchema
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.remote.jdba.core.Layouts.listOf
import com.intellij.database.remote.jdba.exceptions.DBException
import com.intellij.database.remote.jdba.sql.SqlQuery
import com.intellij.database.util.Version

object CHouseIntroQueries : BaseIntroQueries() {
  /**
   * Filled from the selected columns by name. processMatViewEngines selects only uuid, name and
   * engine, so the other fields keep their defaults there.
   */
  class TableInfo {
    @JvmField
    var uuid = ""
    @JvmField
    var name = ""
    @JvmField
    var engine: String? = null
    @JvmField
    var is_temporary = false
    @JvmField
    var comment: String? = null
  }

  class FunctionInfo {
    @JvmField
    var name = ""

    @JvmField
    var is_aggregate: Boolean? = null
  }

  class ColumnInfo {
    @JvmField
    var table = ""

    @JvmField
    var name = ""

    @JvmField
    var type = ""

    @JvmField
    var comment = ""

    @JvmField
    var default_kind: String? = null

    @JvmField
    var default_expression: String? = null
  }

  class UserInfo {
    @JvmField
    var name = ""

    @JvmField
    var auth_type = ""

    @JvmField
    var host_ip = arrayOf<String>()

    @JvmField
    var host_names = arrayOf<String>()

    @JvmField
    var host_names_regexp = arrayOf<String>()

    @JvmField
    var host_names_like = arrayOf<String>()

    @JvmField
    var default_roles_all = false

    @JvmField
    var default_roles_list = arrayOf<String>()

    @JvmField
    var default_roles_except = arrayOf<String>()
  }

  class RoleInfo {
    @JvmField
    var name = ""
  }

  /**
   * The boolean sort key is false for the current database, and false orders before true, so the
   * current database comes first.
   */
  fun retrieveSchemas(transaction: DBTransaction): List<String> {
    val query = SqlQuery(
      "select name from system.databases order by name != currentDatabase()",
      listOf(rowLayout(String::class.java))
    )

    return retrieve(query, transaction)
  }

  fun processTables(transaction: DBTransaction, sc: CHouseSchema, action: TableInfo.() -> Unit) {
    // Without a known version, Version.ZERO fails every check below, so the query uses literals
    // for all optional columns.
    val ver = sc.root?.serverVersion ?: Version.ZERO
    val uuid = hasUuid(ver)
    val hasComments = ver.isOrGreater(21, 6)
    val hasTemp = ver.isOrGreater(1, 1, 54356)

    // For example, a 21.3 server has uuid and is_temporary but not comments (21.6), so it selects
    // the real uuid and is_temporary columns plus "null comment".
    val query = SqlQuery("""select ${if (uuid) "" else "null "}uuid, name, engine,
          ${if (hasTemp) "" else "0 "}is_temporary,
          ${if (hasComments) "" else "null "}comment
        from system.tables t
        where t.database = ?
        """, listOf(rowLayout(TableInfo::class.java)))
    processList(query, transaction, arrayOf(sc.name), action = action)
  }

  fun processColumns(transaction: DBTransaction, sc: CHouseSchema, action: ColumnInfo.() -> Unit) {
    // Unlike the table query, an unknown version here assumes comments exist.
    val version = sc.root?.serverVersion

    val hasComments = version == null
                      || version.isOrGreater(18, 16)

    // In the LIKE patterns, the doubled backslash becomes one escape inside the SQL literal, so
    // the underscore matches literally instead of any single character.
    val query = SqlQuery("""select table, name, type, ${if (hasComments) "" else "null "}comment, default_kind, default_expression
            from system.columns
            where name not like '.inner.%' and name not like '.inner\\_id.%' and database = ?
            """, listOf(rowLayout(ColumnInfo::class.java)))
    processList(query, transaction, arrayOf(sc.name), action = action)
  }

  fun processMatViewEngines(transaction: DBTransaction, sc: CHouseSchema, action: TableInfo.() -> Unit) {
    val ver = sc.root?.serverVersion ?: Version.ZERO
    val uuid = hasUuid(ver)

    // The '.inner.' prefix has 7 characters and '.inner_id.' has 10, so the 1-based substrings
    // from 8 and 11 strip them. For example, '.inner.mv' gives name 'mv' with a null uuid, while
    // '.inner_id.<id>' gives that id as uuid and a null name.
    val query = SqlQuery("""select ${if (uuid) "if(startsWith(t.name, '.inner_id.'), substring(t.name, 11), null)" else "null"} uuid, if(startsWith(t.name, '.inner.'), substring(t.name, 8), null) name, engine
        from system.tables t
        where (t.name like '.inner.%' or t.name like '.inner\\_id.%') and t.database = ?
        """, listOf(rowLayout(TableInfo::class.java)))
    processList(query, transaction, arrayOf(sc.name), action = action)
  }

  fun processFunctions(transaction: DBTransaction, action: FunctionInfo.() -> Unit) {
    val query = SqlQuery("select name, is_aggregate from system.functions", listOf(rowLayout(FunctionInfo::class.java)))
    processList(query, transaction, action = action)
  }

  fun processUsers(transaction: DBTransaction, action: UserInfo.() -> Unit) {
    val query = SqlQuery("""select name, auth_type,
         host_ip, host_names, host_names_regexp, host_names_like,
         default_roles_all, default_roles_list, default_roles_except
    from system.users""", listOf(rowLayout(UserInfo::class.java)))
    // The handler recognizes errors caused by a missing or unreadable system.users table.
    processList(query, transaction, exceptionHandler = { tableIsInaccessible(it) }, action = action)
  }

  fun processRoles(transaction: DBTransaction, action: RoleInfo.() -> Unit) {
    val query = SqlQuery("select name from system.roles", listOf(rowLayout(RoleInfo::class.java)))
    processList(query, transaction, exceptionHandler = { tableIsInaccessible(it) }, action = action)
  }

  /**
   * Builds the enquoted schema.table name so identifiers with special characters still form a
   * valid statement.
   */
  fun retrieveTableSource(transaction: DBTransaction, tab: CHouseLikeTable): String =
    retrieveOne(transaction, String::class.java, "show create table ${tab.fqName()}")

  private fun CHouseLikeTable.fqName() = (schema as CHouseSchema).fqName() + "." + CHouseNamingService.enquote(name, kind)
  private fun CHouseSchema.fqName() = CHouseNamingService.enquote(name, kind)

  // errors telling that the system table is missing or can't be read by the current user
  private fun tableIsInaccessible(th: DBException): Boolean = th.vendorErrorCode == 497 || th.message?.let {
    " doesn't exist" in it || "SHOW USERS" in it || "SHOW ROLES" in it
  } ?: false

  /**
   * Servers from 20.4 on expose the uuid column and '.inner_id.' table names.
   */
  private fun hasUuid(version: Version) = version.isOrGreater(20, 4)
}
