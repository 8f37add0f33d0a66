/*
 * Writes a drop table statement for a Redshift external table, with an optional if-exists and the
 * name always qualified by its schema.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropTable
import com.intellij.database.dialects.redshift.model.RsExternalTable

class RsDropExternalTable(context: ScriptingContext, element: RsExternalTable) : DropTable<RsExternalTable>(context, element) {
  override fun produceDrop() {
    newCoding {
      // A missing schema puts an error marker in its place rather than producing an unqualified
      // name.
      unaryPlus("drop table") + ifExists() + element.schemaName?.scr.orError("no schema") - "." - nameScr()
    }
  }
}
