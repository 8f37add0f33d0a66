/*
 * Builds the warning for a statement that may change data in a read-only data source, and offers a
 * quick fix that makes that data source writable.
 */
package com.intellij.sql.inspections

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project
import com.intellij.sql.SqlBundle
import com.intellij.sql.psi.SqlExecutionFlow

class SqlSideEffectsInspection {
  /**
   * TRANSFORMER is passed to SqlExecutionFlow.transform. It gives null when the flow lists no
   * effects; otherwise it gives the message with the effects joined by commas.
   */
  companion object {
    // the message about a flow that may change data
    @JvmField
    val TRANSFORMER: (SqlExecutionFlow) -> Any? = { flow ->
      flow.effects.takeIf { it.isNotEmpty() }?.let { SqlBundle.message("inspection.message.may.change.data.of.read.only.data.source", it.joinToString()) }
    }
  }

  class MakeDataSourceWritable(private val dataSource: LocalDataSource) : LocalQuickFix {
    override fun getFamilyName() = SqlBundle.message("inspection.message.make.data.source.writable", dataSource.name)

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
      dataSource.isReadOnly = false
    }
  }
}
