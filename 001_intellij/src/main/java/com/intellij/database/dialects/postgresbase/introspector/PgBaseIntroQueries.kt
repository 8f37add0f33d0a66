package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.remote.jdba.core.Layout
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.sql.Scriptum
import com.intellij.database.remote.jdba.sql.SqlQuery

/** The catalogue queries of a Postgres-like introspector, by name from the dialect's query resource; `:schema_id` is the schema read. */
open class PgBaseIntroQueries(protected val scriptum: Scriptum) {
  class OneDatabase { @JvmField var id = 0L; @JvmField var name = "" }
  /** An object of the catalogue; [parent_id] is the oid of the object holding it, where one does. */
  class OneObject { @JvmField var id = 0L; @JvmField var name = ""; @JvmField var parent_id = 0L }
  class OneTable {
    @JvmField var id = 0L; @JvmField var name = ""; @JvmField var kind = ""
    @JvmField var state_number: Long? = null; @JvmField var source: String? = null
  }
  class OneColumn {
    @JvmField var table_id = 0L; @JvmField var table_kind = ""; @JvmField var name = ""; @JvmField var position = 0
    @JvmField var type_name: String? = null; @JvmField var not_null = false; @JvmField var default_expression: String? = null
  }
  /** A member (operator or support procedure) of an operator family, by its number. */
  class OneMember { @JvmField var family_id = 0L; @JvmField var number = 0; @JvmField var name = "" }
  /** A foreign table's server (by name) and options (`name=value`). */
  class OneForeignTable { @JvmField var table_id = 0L; @JvmField var server: String? = null; @JvmField var options: Array<String>? = null }
  class OneEnum { @JvmField var id = 0L; @JvmField var name = ""; @JvmField var labels: Array<String> = arrayOf() }

  protected inline fun <reified T> list(name: String): SqlQuery<List<T>> = scriptum.query(name, Layouts.listOf(Layouts.structOf(T::class.java)))

  protected inline fun <reified T> one(name: String): SqlQuery<T?> = scriptum.query(name, Layouts.rowOf(Layouts.structOf(T::class.java)))

  /** The object ids of a query's first column. */
  protected fun ids(name: String): SqlQuery<LongArray> = scriptum.query(name, Layout { rs ->
    val ids = ArrayList<Long>()
    while (rs.next()) ids.add(rs.getLong(1))
    ids.toLongArray()
  })

  val serverVersion = one<String>("Version")
  val currentXid = one<Long>("CurrentXid")
  val retrieveDatabase = one<OneDatabase>("Database")
  val retrieveTablespaces = list<OneObject>("Tablespaces")
  val retrieveSchemas = list<OneObject>("Schemas")
  val retrieveTables = list<OneTable>("Tables")
  val retrieveExistentTables = ids("ExistentTables")
  val retrieveColumns = list<OneColumn>("Columns")
  val retrieveForeignTables = list<OneForeignTable>("ForeignTables")
  val retrieveEnums = list<OneEnum>("Enums")
  val retrieveCollations = list<OneObject>("Collations")
  val retrieveOperatorFamilies = list<OneObject>("OperatorFamilies")
  val retrieveOperatorClasses = list<OneObject>("OperatorClasses")
  val retrieveAccessMethodOperators = list<OneMember>("AccessMethodOperators")
  val retrieveAccessMethodProcedures = list<OneMember>("AccessMethodProcedures")
  val retrieveForeignDataWrappers = list<OneObject>("ForeignDataWrappers")
  val retrieveForeignServers = list<OneObject>("ForeignServers")
  /** Read where `:umenabled` is true. */
  val retrieveUserMappings = list<OneObject>("UserMappings")
}
