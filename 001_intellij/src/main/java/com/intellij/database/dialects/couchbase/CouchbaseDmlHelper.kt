/*
 * Picks the DML generator for Couchbase. A select task gets a Couchbase select generator built
 * with this helper, and every other task gets whatever the base helper chooses.
 */
package com.intellij.database.dialects.couchbase

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.dialects.base.generator.dml.DmlGenerator
import com.intellij.database.dialects.couchbase.generator.dml.CouchbaseSelectGenerator
import com.intellij.database.script.generator.dml.DmlTask
import com.intellij.database.script.generator.dml.SelectTask

internal class CouchbaseDmlHelper(dbms: Dbms) : BaseDmlHelper(dbms) {
  /**
   * The generic arguments are erased at run time, so this cast cannot check them, which is why the
   * unchecked warning is suppressed.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <OUT : Any> getGenerator(task: DmlTask<out OUT?>): DmlGenerator<OUT?, DmlTask<OUT?>>? = when (task) {
    is SelectTask -> CouchbaseSelectGenerator(task, dbms, this) as? DmlGenerator<OUT?, DmlTask<OUT?>>
    else -> super.getGenerator(task)
  }
}
