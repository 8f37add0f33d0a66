package com.intellij.database.dialects.postgresgreenplumbase.model

import com.intellij.database.dialects.postgresbase.model.PgBaseLikeStoredTable
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.families.ModNamingFamilyImpl

/** A table, view or materialized view of a Postgres or Greenplum schema, with its columns. */
abstract class PgGPlumBaseLikeStoredTable(name: String, parent: BasicElement?) : PgGPlumBaseIdentifiedElement(name, parent), PgBaseLikeStoredTable {
  override var stateNumber: Long? = null
  override var sourceText: String? = null
  val columns = ModNamingFamilyImpl<PgGPlumBaseTableColumn>(compareBy { it.position }) { PgGPlumBaseTableColumn(it, this) }
}

/** A table of a foreign server ([foreignServer], by name) and its options (`name=value`). */
class PgGPlumBaseForeignTable(name: String, parent: BasicElement?) : PgGPlumBaseLikeStoredTable(name, parent) {
  var foreignServer: String? = null
  var options: List<String> = emptyList()
}

/** A column of a table or view. */
class PgGPlumBaseTableColumn(name: String, parent: PgGPlumBaseLikeStoredTable) : BasicModElementBase(name, parent) {
  var position: Short = 0
  var dataType: String? = null
  var notNull = false
  var defaultExpression: String? = null
}
