/*
 * Adds an extension for index producers that writes the index identity: global or local, the
 * table's current-scope name, and the parenthesised column list.
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.producers.ColumniationProducers
import com.intellij.database.dialects.exasol.model.ExaIndex

// Appends "global|local index on <table>(<columns>)"
internal fun ElementProducer<ExaIndex>.appendIndexIdentity() {
  sqlClause {
    this + (if (element.isGlobal) "global" else "local") + "index on" + name(element.table?.currentScopeName()) - "("
    // The raw column name is passed alongside the column lookup, because that lookup is null
    // whenever the table is null.
    this - element.sanitizedColNames().joined { colName ->
      ColumniationProducers.scriptResolved(this, element.table?.columns?.get(colName), colName)
    }
    this - ")"
  }
}
