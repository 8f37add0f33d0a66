/*
 * Gives Couchbase indexes their own create producer and an inline drop producer, and passes every
 * other element to the base ScriptGeneratorHelper. A unique index is treated as the primary index:
 * it is dropped through its keyspace, with no name. Identifiers are quoted with backticks and
 * names are never case-folded.
 */
package com.intellij.database.dialects.couchbase.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.base.generator.producers.DropProducerBase
import com.intellij.database.dialects.couchbase.generator.producers.CouchbaseCreateIndex
import com.intellij.database.dialects.couchbase.model.CouchbaseIndex
import com.intellij.database.model.basic.BasicElement

/** Couchbase's script generator: its indices to their producer. */
class CouchbaseScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.COUCHBASE) {
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is CouchbaseIndex -> CouchbaseCreateIndex(context, element)
    else -> super.createProducerImpl(context, element)
  }

  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is CouchbaseIndex -> object : DropProducerBase<CouchbaseIndex>(context, element) {
      // A unique index gives "drop primary index on <scope>" and nothing more, since the null tail
      // adds no text. Any other index gives "drop index <scope>" with "." + name joined on without
      // a space. The test turns "#primary" into "drop primary index on travel" and by_city into
      // "drop index travel.by_city". An index with no likeTable prints "???" in place of the
      // scope.
      override fun produceDrop() = newCoding {
        +"drop" + (if (element.isUnique) "primary index on" else "index") + (element.likeTable?.currentScopeName() ?: "???") +
        - (if (element.isUnique) null else "." + nameScr())
      }
    }
    else -> super.createDropProducerImpl(context, element)
  }

  /**
   * The test shows the effect: "#primary" is written as `#primary`.
   */
  override val identifierQuote: String get() = "`"

  /**
   * Names keep their case as written.
   */
  override fun foldName(name: String): String = name
}
