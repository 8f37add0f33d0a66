/*
 * Creates an ASE database with a create database statement that uses the fully qualified name.
 * Comments are reported unsupported, so no comment statement is generated for the database.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.sybase.model.AseDatabase
import com.intellij.database.script.generator.ScriptingCapabilities

class AseCreateDatabase(context: ScriptingContext, element: AseDatabase) : CreateProducerBase<AseDatabase>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  /**
   * Only the name is written; no further clauses follow it.
   */
  override fun produceCreate() = newCoding { +"create database" + fqName() }
}
