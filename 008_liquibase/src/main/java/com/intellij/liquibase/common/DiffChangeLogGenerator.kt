/*
 * Turns the creation dialog's choices into saved change log files. generate resolves the target
 * either as a live database or as a snapshot file wrapped in a DataStore. It builds a change log
 * tag from the persistence unit's model or from a database-to-database diff, shows it in a preview
 * dialog, and returns the files that the preview saves. A missing target, a missing change log or
 * a cancelled preview each end with an empty list.
 */
package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.liquibase.common.config.ChangelogDiffType
import com.intellij.liquibase.common.gui.ChangeLogPreviewDialog
import com.intellij.liquibase.common.gui.DefaultChangeLogTreeBuilder
import com.intellij.liquibase.common.gui.DiffChangeLogCreationDialog
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlTag
import liquibase.ext.intellij.database.IntellijDatabase
import liquibase.ext.intellij.database.connection.IntellijConnection
import java.io.File

// Runs the diff chosen in the creation dialog, previews its change sets and writes the change logs that the preview saves
class DiffChangeLogGenerator(private val project: Project) {
  private val manager = LiquibaseCommandManager.getInstance(project)

  fun generate(dialog: DiffChangeLogCreationDialog): List<PsiFile> {
    val targetProperties = dialog.getTargetDbProperties() ?: return emptyList()
    // For a snapshot target, the snapshot's path serves as its id and the file name without its
    // extension as its name, so /tmp/prod.json gives the name prod.
    val target: DataStore = if (dialog.targetDiffType == ChangelogDiffType.DB) dialog.targetDbValue!! else object : DataStore {
      override val id = dialog.targetSnapshotValue.path
      override val name = File(id).nameWithoutExtension
    }
    val changeLog = if (dialog.getSourceDiffType() == ChangelogDiffType.MODEL) generateModelDiff(dialog, targetProperties)
                    else manager.generateDiffChangeLogTag(dialog.getSourceDbProperties()!!, targetProperties)
    changeLog ?: return emptyList()
    val preview = ChangeLogPreviewDialog(project, mapOf(target to changeLog), dialog.getPersistenceUnit()?.name,
                                         changeLogTreeBuilder = DefaultChangeLogTreeBuilder, toolbarActionsGroup = "LiquibasePreview")
    return if (preview.showAndGet()) preview.saveToChangeLogs() else emptyList()
  }

  // The persistence unit's entities, through its framework's diff model, against the target
  private fun generateModelDiff(dialog: DiffChangeLogCreationDialog, targetProperties: DbProperties): XmlTag? {
    val unit = dialog.getPersistenceUnit() ?: return null
    // A unit without its own framework takes one from the first provider that lists the unit;
    // first throws NoSuchElementException if no provider does.
    val framework = unit.ormFramework ?: OrmUnitsProvider.EP_NAME.extensionList.first { unit in it.getUnits(project) }.getFramework()
    val context = LiquibaseGenerationContext(project, framework, unit.name, dialog.getDiffScope(), targetProperties.type)
    val model = IntellijDatabase().apply { connection = IntellijConnection(project, context) }
    var changeLog = ""
    // The callback keeps the first generated text. If the callback never runs, an empty change log
    // is written and parsed.
    manager.runLiquibaseDbCommandProcessor(targetProperties) { target, _ -> changeLog = manager.generateDiffChangeLogText(model, target).first() }
    return manager.getChangeLogTag(File.createTempFile("changelog", ".xml").apply { writeText(changeLog) })
  }
}
