/*
 * Covers two counter usage collectors found through the host's extension point. Model loading
 * events are reported through the single DataSourceModelStorage listener: started and finished for
 * the project, and started, finished or failed for each data source. Session switch events are
 * logged by SwitchSessionUsagesCollector. `group` picks the collector group by id, and each part
 * compares the group's recorded events, name and data, with an expected list in call order.
 */
package com.intellij.database.statistic

import com.intellij.database.Dbms
import com.intellij.database.console.client.DatabaseSessionClientWithFile
import com.intellij.database.console.session.DatabaseConsoleHistoryController
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.DataSourceModelStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dialects.Obj
import com.intellij.database.model.DasModel
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.serialization.ModelImporter
import com.intellij.ide.plugins.PluginHost
import com.intellij.ide.scratch.ScratchFileService
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.impl.HostVirtualFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.CancellationException

class UsageCollectorsTest {
  private val project = HostProject("p", "/tmp")
  /**
   * `single` fails if no collector group, or more than one, has this id.
   */
  private fun group(id: String) = PluginHost.get().extensions<CounterUsagesCollector>("com.intellij.statistics.counterUsagesCollector").map { it.getGroup() }.single { it.id == id }

  @Test
  fun modelLoadingAndSessionSwitch(@TempDir dir: Path) {
    val listener = DataSourceModelStorage.LISTENER_EP.extensionList.single()
    // Both data sources share the URL. Their dbms is set after creation.
    val (pg, my) = listOf(Dbms.POSTGRES, Dbms.MYSQL).map { dbms -> LocalDataSource.create(dbms.name, null, "jdbc:x", null).also { it.dbms = dbms } }
    // A public schema with two tables plus an empty schema. The expected counts are two schemas,
    // one visible, and four objects: two schemas plus two tables.
    val model = DasModel(Dbms.POSTGRES).apply {
      val public = Obj("public", ObjectKind.SCHEMA).also { children += it }
      public.children += Obj("t1", ObjectKind.TABLE)
      public.children += Obj("t2", ObjectKind.TABLE)
      children += Obj("empty", ObjectKind.SCHEMA)
    }
    listener.started(project)
    listener.started(project, pg)
    listener.started(project, my)
    // The importer is flagged as having tried fast loading. The expected loading_result is
    // FAST_FAILED_TO_SLOW.
    listener.finished(project, pg, model, ModelImporter().apply { triedLoadFast = true })
    // A CancellationException is reported as CANCELLED, with only the id, dbms and version fields.
    listener.failed(project, my, CancellationException())
    listener.finished(project)
    // data_source_id is the SHA-256 of the data source's uniqueId as lowercase hex, two digits per
    // byte, so a byte 10 gives "0a".
    fun hash(ds: LocalDataSource) = java.security.MessageDigest.getInstance("SHA-256").digest(ds.uniqueId.toByteArray()).joinToString("") { "%02x".format(it) }
    assertEquals(listOf("loading.started" to mapOf(), "loading_data_source.started" to mapOf(), "loading_data_source.started" to mapOf(),
                        "loading_data_source.finished" to mapOf("data_source_id" to hash(pg), "dbms" to "POSTGRES", "version" to "0.0",
                                                                "loading_result" to "FAST_FAILED_TO_SLOW", "was_migrated" to false,
                                                                "total_schemas" to 2, "visible_schemas" to 1, "total_objects" to 4),
                        "loading_data_source.finished" to mapOf("data_source_id" to hash(my), "dbms" to "MYSQL", "version" to "0.0", "loading_result" to "CANCELLED"),
                        "loading.finished" to mapOf()),
                 group("db.model.loading").events)

    fun file(path: String, url: String? = null): VirtualFile = object : HostVirtualFile(Path.of(path)) { override fun getUrl() = url ?: super.getUrl() }
    val manager = DatabaseSessionManager.getInstance(project)
    // old and new are two sessions on pg, and other is a session on my.
    val (old, new, other) = listOf(pg, pg, my).map { manager.openSession(it, it.name) }
    // a console file as the program makes it
    val console = System.setProperty("idea.config.path", dir.toString()).let { old ->
      DatabaseConsoleHistoryController.getContentFile(pg, ScratchFileService.Option.create_if_missing)!!
        .also { if (old == null) System.clearProperty("idea.config.path") else System.setProperty("idea.config.path", old) }
    }
    // The console becomes new's only client.
    new.attach(object : DatabaseSessionClientWithFile { override val virtualFile = console })
    SwitchSessionUsagesCollector.log(file("/tmp/x/q.sql"), old, new)
    SwitchSessionUsagesCollector.log(file("/tmp/t.table", "db://pg/t.table"), old, new)
    SwitchSessionUsagesCollector.log(console, old, other)
    SwitchSessionUsagesCollector.log(console, null, new)
    assertEquals(listOf(mapOf("new_client_type" to "FILE", "cur_client_count" to "ONE", "cur_single_client_type" to "CONSOLE"),
                        mapOf("new_client_type" to "GRID", "cur_client_count" to "ONE", "cur_single_client_type" to "CONSOLE")),
                 group("database.session.switch").events.map { it.second })
  }
}
