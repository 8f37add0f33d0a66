/*
 * Builds the CREATE INDEX statement for a DB2 index on top of CreateIndex, adding a generate-key
 * clause for XML indexes and writing the index comment as its own comment statement.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.dialects.base.generator.producers.CreateIndex
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.db2.model.Db2Index
import com.intellij.database.dialects.db2.model.properties.Db2IndexXmlTypeModel
import com.intellij.database.types.DasTypeSystemBase

/**
 * Generates SQL CREATE INDEX statement for [Db2Index]
 */
class Db2CreateIndex(context: ScriptingContext, element: Db2Index) : CreateIndex<Db2Index>(context, element) {
  override fun appendProperties() {
    val xmlPattern = element.xmlPattern
    val xmlType = element.xmlStoredType
    // The clause is skipped only when there is neither an XML pattern nor a known stored type; a
    // known type without a pattern still reaches orError with "no xml pattern".
    if (xmlPattern == null && xmlType == DasTypeSystemBase.UNKNOWN) return
    sqlClause {
      val hashing = if (element.isXmlTypeHashed) "hashed" else ""
      // IGNORE_INVALID_VALUES is mapped to null here, so only the other modes supply their sql
      // text.
      val acceptInvalid = element.xmlTypeMode.let { if (it === Db2IndexXmlTypeModel.IGNORE_INVALID_VALUES) null else it }?.sql
      +"generate key using xmlpattern" + orError(xmlPattern?.sqlString, "no xml pattern") + "as sql " + xmlType.script() + hashing + acceptInvalid
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    // The exists flag is not used, so the comment statement is produced the same way whether or
    // not the index exists.
    commentStatement("index", comment)
  }
}
