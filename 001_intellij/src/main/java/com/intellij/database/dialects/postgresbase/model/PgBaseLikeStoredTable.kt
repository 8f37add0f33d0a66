package com.intellij.database.dialects.postgresbase.model

import com.intellij.database.model.basic.BasicIdentifiedElement
import com.intellij.database.model.basic.BasicModIdentifiedElement

/** A table, view or materialized view of a Postgres-like schema, known by its oid. */
interface PgBaseLikeStoredTable : BasicModIdentifiedElement, BasicIdentifiedElement {
  /** The transaction that last changed it. */
  var stateNumber: Long?

  /** The query of a view. */
  var sourceText: String?
}
