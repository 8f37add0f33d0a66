/*
 * Chooses, for each MongoDB schema element, the producer that writes its create, alter, drop or
 * truncate script, and marks the scripting options this dialect cannot honor as unsupported. Every
 * factory method dispatches on the runtime type of the element it is given. Tables and indexes get
 * Mongo-specific producers, and other elements fall back to the base helper or to a generic
 * producer. Creation is not specialized, so every element is created through CreateOther.
 */
package com.intellij.database.dialects.mongo.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.base.generator.producers.AlterUnknown
import com.intellij.database.dialects.base.generator.producers.CreateOther
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.base.generator.producers.TruncateProducer
import com.intellij.database.dialects.base.generator.producers.cast
import com.intellij.database.dialects.mongo.generator.producers.MongoAlterTable
import com.intellij.database.dialects.mongo.generator.producers.MongoDropIndex
import com.intellij.database.dialects.mongo.generator.producers.MongoDropTable
import com.intellij.database.dialects.mongo.generator.producers.MongoTruncateTable
import com.intellij.database.dialects.mongo.model.MongoIndex
import com.intellij.database.dialects.mongo.model.MongoTable
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.script.generator.ScriptingOption
import com.intellij.database.script.generator.ScriptingOptionStatic

open class MongoScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.MONGO) {

  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> =
    CreateOther(context, element)

  /**
   * Only the type of the alteration's source element picks the producer. Alterations of non-table
   * elements get AlterUnknown rather than whatever the base helper would choose.
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> {
    val e = elements.sourceElement
    // A table alteration is passed through cast together with the table before MongoAlterTable
    // receives it.
    return when (e) {
      is MongoTable -> MongoAlterTable(context, elements.cast(e))
      else -> AlterUnknown(context, elements)
    }
  }

  /**
   * Tables and indexes get Mongo drop producers, and every other element keeps the base helper's
   * choice.
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> =
    when (element) {
      is MongoTable -> MongoDropTable(context, element)
      is MongoIndex -> MongoDropIndex(context, element)
      else -> super.createDropProducerImpl(context, element)
    }

  /**
   * Only tables have a Mongo truncate producer. Everything else is delegated.
   */
  override fun createTruncateProducer(context: ScriptingContext, element: BasicElement): TruncateProducer<*> =
    when (element) {
      is MongoTable -> MongoTruncateTable(context, element)
      else -> super.createTruncateProducer(context, element)
    }

  /**
   * These two options are reported as unsupported whatever the base helper says, and every other
   * option is answered by the base helper.
   */
  override fun isOptionSupported(option: ScriptingOption<*>): Boolean =
    when (option) {
      ScriptingOptionStatic.DROP_CASCADE -> false
      ScriptingOptionStatic.USE_DELETE -> false
      else -> super.isOptionSupported(option)
    }
}
