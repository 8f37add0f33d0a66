/*
 * Connects a database console's query history to one data source. The history is stored under the
 * console root type, keyed by the data source's unique id, with a file extension picked from its
 * DBMS. The companion object finds a data source's history file and renames old files that still
 * carry the default extension; it walks the folder now but queues each rename for later. Each
 * controller instance turns on multiline history, pastes recalled text over the statements under
 * the caret or selection, and titles the browse dialog with the data source name.
 */
package com.intellij.database.console.session

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.console.DbConsoleRootType
import com.intellij.database.console.client.DatabaseScriptingSessionClient
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasDataSource
import com.intellij.database.script.ScriptModelUtil
import com.intellij.database.settings.DatabaseSettings
import com.intellij.execution.console.ConsoleHistoryController
import com.intellij.execution.console.LanguageConsoleView
import com.intellij.ide.scratch.ScratchFileService
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.PathUtilRt
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import kotlin.io.path.name

class DatabaseConsoleHistoryController(
  private val dataSource: LocalDataSource,
  consoleView: LanguageConsoleView,
  private val client: DatabaseScriptingSessionClient,
) : ConsoleHistoryController(
  DbConsoleRootType.getInstance(),
  getFileExtension(DbConsoleRootType.getInstance(), dataSource),
  dataSource.uniqueId,
  consoleView
) {
  companion object {
    /**
     * Uses the same root type, extension and unique id as the constructor, so this finds the file
     * a controller for that data source reads and writes.
     */
    fun getContentFile(dataSource: DasDataSource, option: ScratchFileService.Option): VirtualFile? {
      val instance = DbConsoleRootType.getInstance()
      return getContentFile(instance, getFileExtension(instance, dataSource), dataSource.uniqueId, option)
    }

    // Renames console files that still use the default extension to the data source specific one
    fun migrateConsolesIfNeeded(dataSource: LocalDataSource) {
      val rootType = DbConsoleRootType.getInstance()
      val defaultFileExtension = rootType.getDefaultFileExtension()
      val fileExtension = getFileExtension(rootType, dataSource)
      // Non-Mongo sources keep the default extension, so there is nothing to rename and the walk
      // is skipped.
      if (fileExtension == defaultFileExtension) {
        return
      }
      // A content root that cannot be parsed as a path gives null here, and the migration stops
      // quietly.
      val rootPath = getRootPath(dataSource) ?: return
      if (!Files.exists(rootPath)) {
        return
      }

      Files.walkFileTree(rootPath, object : SimpleFileVisitor<Path>() {
        override fun visitFile(filePath: Path, attrs: BasicFileAttributes): FileVisitResult {
          if (!attrs.isDirectory && PathUtilRt.getFileExtension(filePath.name) == defaultFileExtension) {
            var file: VirtualFile?
            file = LocalFileSystem.getInstance().refreshAndFindFileByPath(filePath.toString())
            if (file == null) {
              return FileVisitResult.CONTINUE
            }
            // The rename is queued on the application's event queue and runs inside a write
            // action, since virtual file changes need one.
            ApplicationManager.getApplication().invokeLater(Runnable {
              val curFileName = file.getName()
              val curFileExtension = PathUtilRt.getFileExtension(curFileName)
              // The extension is checked again when the queued task runs, because the file may
              // have been renamed after it was scheduled.
              if (curFileExtension != defaultFileExtension) {
                return@Runnable
              }
              // Drops the extension and its dot: for "q.x" with extension "x", the end index is 3
              // - 1 - 1 = 1, leaving "q", which then becomes "q.js".
              val curFileNameWithoutExtension = curFileName.substring(0, curFileName.length - curFileExtension.length - 1)
              val newFileName = curFileNameWithoutExtension + "." + fileExtension
              ApplicationManager.getApplication().runWriteAction(Runnable {
                try {
                  // If the rename fails, the file keeps its old name and the error is swallowed;
                  // other queued renames still run.
                  file.rename(this, newFileName)
                }
                catch (ignored: IOException) {
                }
              })
            })
            return FileVisitResult.CONTINUE
          }
          return FileVisitResult.CONTINUE
        }
      })
    }

    private fun getRootPath(dataSource: DasDataSource): Path? {
      val contentRootPath = DbConsoleRootType.getInstance().getContentRootPath(dataSource.uniqueId)
      return try {
        Paths.get(contentRootPath)
      }
      catch (e: InvalidPathException) {
        return null
      }
    }

    private fun getFileExtension(rootType: DbConsoleRootType, dataSource: DasDataSource): String {
      val dbms: Dbms = dataSource.getDbms()
      // Mongo consoles use "js"; every other DBMS keeps the root type's default extension.
      if (dbms.isMongo) {
        return "js"
      }
      else {
        return rootType.getDefaultFileExtension()
      }
    }
  }

  override fun install() {
    // Multiline mode is switched on before the base installation runs.
    setMultiline(true)
    super.install()
  }

  override fun createBrowseAction(): BrowseAction {
    return DatabaseBrowseAction()
  }

  override fun insertTextMultiline(text: CharSequence, editor: Editor, document: Document): Int {
    // Finds the statements that would run under the default execution option. The history text
    // replaces them and is then selected, and the start offset of the inserted text is returned.
    val range: TextRange = ScriptModelUtil.getSelectedStatementsRange(client, editor, DatabaseSettings.getDefaultExecOption())
    document.replaceString(range.getStartOffset(), range.getEndOffset(), text)
    editor.getSelectionModel().setSelection(range.getStartOffset(), range.getStartOffset() + text.length)
    return range.getStartOffset()
  }

  private inner class DatabaseBrowseAction : BrowseAction() {
    override fun getTitle(): String {
      // The dialog title includes the data source name from the outer controller.
      return DatabaseBundle.message("dialog.title.query.history", dataSource.getName())
    }
  }
}
