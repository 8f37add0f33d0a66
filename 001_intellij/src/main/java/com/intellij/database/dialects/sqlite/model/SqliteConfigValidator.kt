/*
 * Warns when isLockableSqliteUnderWSL reports that a local SQLite data source is lockable under
 * WSL, and offers a one-click fix that rewrites its connection settings. collectProblems reports
 * nothing when that check fails; otherwise it passes one warning to the consumer, with the fix
 * attached. The fix is started with a progress indicator, but it does all of its work inside
 * invokeAndWait. That means the URL editor model is changed on the UI thread, and run returns only
 * after the edit finishes.
 */
package com.intellij.database.dialects.sqlite.model

import com.intellij.database.DatabaseBundle
import com.intellij.database.dataSource.DataSourceConfigurable
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.validation.DataSourceProblem
import com.intellij.database.dataSource.validation.DatabaseConfigValidator
import com.intellij.database.dataSource.validation.FixWithProgress
import com.intellij.database.dialects.sqlite.isLockableSqliteUnderWSL
import com.intellij.database.util.common.StringFun
import com.intellij.database.view.ui.ActualConfigInfoProvider
import com.intellij.database.view.ui.DatabaseConfigEditor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.util.Consumer

internal class SqliteConfigValidator : DatabaseConfigValidator<LocalDataSource>() {
  /**
   * The validator is only asked about LocalDataSource targets, so collectProblems can rely on that
   * type.
   */
  override fun getTargetClass(): Class<LocalDataSource> {
    return LocalDataSource::class.java
  }

  override fun collectProblems(project: Project,
                               target: LocalDataSource,
                               problems: Consumer<in DataSourceProblem>,
                               configInfoProvider: ActualConfigInfoProvider?) {
    if (isLockableSqliteUnderWSL(target)) {
      val problem = DataSourceProblem(
        this,
        null,
        DataSourceProblem.Level.WARNING,
        DataSourceProblem.HyperText(
          DatabaseBundle.message("sqlite.wsl.notification.title"),
          DatabaseBundle.message("sqlite.wsl.notification.description"),
          DatabaseBundle.message("sqlite.wsl.notification.description"),
        ),
        object : FixWithProgress(DatabaseBundle.message("sqlite.wsl.sqlite.fix.wsl.url")) {
          override fun run(indicator: ProgressIndicator, editor: DatabaseConfigEditor?) {
            // The URL editor model is UI state, so it is changed on the event dispatch thread. The
            // progress thread blocks until the change is done.
            ApplicationManager.getApplication().invokeAndWait {
              // With no open config editor there is no URL model to change, so the fix quietly
              // does nothing.
              if (editor == null) return@invokeAndWait
              val module = editor.getConfigurable(target, true, DataSourceConfigurable::class.java) ?: return@invokeAndWait
              val model = module.urlEditor.editorModel
              // If the URL has no file parameter, nothing is rewritten and NOLOCK stays unset.
              val oldUrl = model.getParameter("file") ?: return@invokeAndWait
              val newUrl = StringFun.prefixWith(oldUrl, "file:")
              model.setParameter("file", newUrl)
              // The file prefix and NOLOCK=1 are written together before one commit, so the URL
              // never keeps only half of the change.
              model.setParameter("NOLOCK", "1")
              // The commit must come before onDataSourceUpdated, so that the editor refreshes from
              // the already updated data source.
              model.commit(true)
              editor.onDataSourceUpdated(target)
            }
          }
        })
      problems.consume(problem)
    }
  }
}
