/*
 * Project service whose fields remember the dialog's last choices. A fresh instance defaults to
 * diffing the model against a database, with no values chosen.
 */
package com.intellij.liquibase.common.config

import com.intellij.openapi.project.Project

// The last choices of the diff change log dialog
class DiffGenerationConfig {
  var sourceDiffType: ChangelogDiffType = ChangelogDiffType.MODEL
  var targetDiffType: ChangelogDiffType = ChangelogDiffType.DB
  var sourceDbValue: String? = null
  var sourceModelValue: String? = null
  var sourceSnapshotValue: String? = null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DiffGenerationConfig = project.getService(DiffGenerationConfig::class.java)
  }
}
