package liquibase.ext.intellij.command

import com.intellij.liquibase.common.DefaultDiffResultPostProcessor
import liquibase.command.core.DiffChangelogCommandStep
import liquibase.command.core.InternalSnapshotCommandStep
import liquibase.datatype.DataTypeFactory
import liquibase.diff.DiffResult
import liquibase.diff.output.DiffOutputControl
import liquibase.diff.output.changelog.DiffToChangeLog
import liquibase.ext.intellij.database.IntellijDatabase
import liquibase.ext.intellij.database.connection.IntellijConnection
import liquibase.structure.core.Column

// Liquibase's diff-changelog under the plug-in's own name; a diff with the model side is post-processed first
class JpaDiffChangelogCommandStep : DiffChangelogCommandStep() {
  override fun defineCommandNames(): Array<Array<String>> = arrayOf(arrayOf("jpaDiffChangelog"))

  override fun createDiffToChangeLogObject(diffResult: DiffResult, diffOutputControl: DiffOutputControl, skipObjectSorting: Boolean): DiffToChangeLog {
    listOf(diffResult.referenceSnapshot.database, diffResult.comparisonSnapshot.database).filterIsInstance<IntellijDatabase>().forEach { database ->
      val connection = database.connection as? IntellijConnection ?: return@forEach
      DefaultDiffResultPostProcessor(database, connection, diffResult).postProcessDiffResult()
      // the model's column types are Liquibase's types: a column differs only if they differ in the database's own type names
      val comparison = diffResult.comparisonSnapshot.database
      diffResult.getChangedObjects(Column::class.java).values.forEach { differences ->
        val types = differences.getDifference("type")?.let { listOf(it.referenceValue, it.comparedValue) }?.takeIf { null !in it } ?: return@forEach
        if (types.map { DataTypeFactory.getInstance().fromDescription(it.toString(), comparison).toDatabaseDataType(comparison).toString() }.distinct().size == 1) {
          differences.removeDifference("type")
        }
      }
    }
    return super.createDiffToChangeLogObject(diffResult, diffOutputControl, skipObjectSorting)
  }
}

// Liquibase's internal snapshot under the plug-in's own name
class JpaInternalSnapshotCommandStep : InternalSnapshotCommandStep() {
  override fun defineCommandNames(): Array<Array<String>> = arrayOf(arrayOf("jpaInternalSnapshot"))
}
