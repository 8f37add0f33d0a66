/*
 * Tests that console files stored under consoles/db/<data source id> in the config path get the
 * extension of their data source's language. It also tests that opening the console for the data
 * source selected in the Database View shows the migrated file and its query history. The config
 * path points at a temporary folder during the test and is restored afterwards. Swing work goes
 * through invokeAndWait, so the opened console exists before it is looked up.
 */
package com.intellij.database.console.session

import com.intellij.database.Dbms
import com.intellij.database.console.JdbcConsoleProviderCore
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.view.DataSourceNode
import com.intellij.database.view.DatabaseView
import com.intellij.ide.plugins.PluginHost
import com.intellij.ide.scratch.ScratchFileService.Option
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.HostProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText

class DatabaseConsoleHistoryControllerTest {
  private fun dataSource(name: String, dbms: Dbms) = LocalDataSource.create(name, null, null, null).apply { setDbms(dbms) }

  @Test
  fun consoleFilesMigrationAndHistory(@TempDir dir: Path) {
    // setProperty returns the previous value, which finally uses to restore the property or clear
    // it.
    val config = System.setProperty("idea.config.path", dir.toString())
    try {
      val pg = dataSource("pg", Dbms.POSTGRES)
      val mongo = dataSource("mongo", Dbms.MONGO)
      val fresh = dataSource("fresh", Dbms.MONGO)
      val root = dir.resolve("consoles/db")
      fun write(id: String, name: String, text: String) = root.resolve(id).createDirectories().resolve(name).writeText(text)
      write(pg.uniqueId, "console.sql", "select 1;\nselect 2;")
      write(mongo.uniqueId, "console.sql", "db.a.find();\ndb.b.find();")
      write(mongo.uniqueId, "console_1.sql", "db.c.find()")
      write(mongo.uniqueId, "notes.txt", "")

      // Only pg and fresh are migrated explicitly. The mongo files must be renamed by the time its
      // console has been opened below.
      for (ds in listOf(pg, fresh)) DatabaseConsoleHistoryController.migrateConsolesIfNeeded(ds)
      // the console of the data source selected in the Database Explorer opens on its migrated content file
      val project = HostProject("consoles", null)
      DataSourceStorage.getProjectStorage(project).addDataSource(mongo)
      SwingUtilities.invokeAndWait {
        DatabaseView.getDatabaseView(project).selectNode(DataSourceNode(mongo))
        (PluginHost.get().action("Console.Jdbc.OpenConsole") as AnAction).actionPerformed(AnActionEvent("", SimpleDataContext.getProjectContext(project)))
      }
      // Runs events the open action queued, so the session and editor exist before they are
      // checked.
      SwingUtilities.invokeAndWait {}
      fun names(id: String) = Files.list(root.resolve(id)).use { s -> s.map { it.fileName.toString() }.sorted().toList() }
      assertEquals(listOf("console.sql"), names(pg.uniqueId))
      // The Mongo consoles become .js, numbered ones included, while notes.txt stays as it is. The
      // Postgres console keeps .sql.
      assertEquals(listOf("console.js", "console_1.js", "notes.txt"), names(mongo.uniqueId))
      assertEquals("$root/${mongo.uniqueId}/console.js", DatabaseConsoleHistoryController.getContentFile(mongo, Option.existing_only)!!.path)
      assertEquals("$root/${pg.uniqueId}/console.sql", DatabaseConsoleHistoryController.getContentFile(pg, Option.existing_only)!!.path)
      // a data source without consoles: nothing to migrate, no content file
      assertNull(DatabaseConsoleHistoryController.getContentFile(fresh, Option.existing_only))

      // Opening the console must have made exactly one session, with exactly one client that has a
      // file.
      val session = DatabaseSessionManager.getInstance(project).getSessions().single()
      val file = session.clientsWithFile.single().virtualFile
      val console = JdbcConsoleProviderCore.getValidConsole(project, file)!!
      assertEquals(listOf("$root/${mongo.uniqueId}/console.js", mongo, session), listOf(file.path, session.connectionPoint, console.session))
      val view = console.view!!
      val controller = console.history!!
      val editor = view.consoleEditor
      assertEquals("db.a.find();\ndb.b.find();", editor.document.text)
      val browse = controller.browseAction
      assertEquals("Query History of mongo", browse.title)

      // Offset 16 lies inside the second statement, which spans offsets 13 to 25. The chosen
      // history text replaces that statement but not its semicolon, and the new text,
      // db.x.count(), is left selected from 13 to 25.
      editor.caretModel.moveToOffset(16)
      browse.choose("db.x.count()")
      assertEquals("db.a.find();\ndb.x.count();", editor.document.text)
      assertEquals(13, editor.selectionModel.selectionStart)
      assertEquals(25, editor.selectionModel.selectionEnd)
    }
    finally {
      // Puts back the previous config path, or removes the property if there was none.
      if (config == null) System.clearProperty("idea.config.path") else System.setProperty("idea.config.path", config)
    }
  }
}
