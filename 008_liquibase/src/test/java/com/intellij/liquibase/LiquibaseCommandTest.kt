/*
 * Runs the plugin's Liquibase command manager against a real in-memory H2 database. It resolves a
 * change log's path, runs update, writes a snapshot, clears the change log lock, then maps H2
 * properties back to a registered data source. All steps share one database URL, so their order
 * matters: the snapshot and the lock clean-up read what update created, and the lock is set by
 * hand before it is cleared.
 */
package com.intellij.liquibase

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.jpa.jpb.model.core.model.dbprop.H2DbProperties
import com.intellij.jpa.jpb.model.core.model.dbprop.HsqlFileDbProperties
import com.intellij.liquibase.common.LiquibaseCommandManager
import com.intellij.liquibase.common.UltimateDatabaseFactory
import com.intellij.liquibase.database.ext.intellij.das.DasDatabase
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.vfs.LocalFileSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.sql.DriverManager

// Update runs a change log for real on H2, a snapshot of it is written; lock clean-up, change log info and the data source's database
const val NS = "http://www.liquibase.org/xml/ns/dbchangelog"

class LiquibaseCommandTest {
  @TempDir
  lateinit var dir: File

  /**
   * One change set creating a table with an int primary key id and a varchar name.
   */
  private fun changeSet(id: String, table: String) = """
    <changeSet id="$id" author="liq"><createTable tableName="$table">
      <column name="id" type="int"><constraints primaryKey="true"/></column>
      <column name="name" type="varchar(50)"/></createTable></changeSet>"""

  @Test
  fun updateCreatesTables() {
    val file = File(dir, "src/main/resources/db/changelog.xml").apply { parentFile.mkdirs() }
    file.writeText("""<databaseChangeLog xmlns="$NS" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
      xsi:schemaLocation="$NS $NS/dbchangelog-latest.xsd">
      ${changeSet("1", "person")}${changeSet("2", "address")}</databaseChangeLog>""")
    val project = HostProject("liquibase", dir.path)
    val manager = project.getService(LiquibaseCommandManager::class.java)

    val info = manager.resolveChangeLogInfo(LocalFileSystem.getInstance().findFileByIoFile(file)!!)!!
    // The resolved path is relative to the resources folder; backslashes are turned into slashes
    // so the check passes on Windows too.
    assertEquals("db/changelog.xml", info.changeLogPath.replace('\\', '/'))

    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
    // later steps and the JDBC checks see the same tables.
    val url = "jdbc:h2:mem:liquibase;DB_CLOSE_DELAY=-1"
    manager.updateUsePluginLiquibase(info.changeLogPath, H2DbProperties().apply { this.url = url }, fileSystemBaseDir = info.changeLogClassPath)
    DriverManager.getConnection(url).use { c ->
      val tables = c.metaData.getTables(null, "PUBLIC", "%", arrayOf("TABLE")).use { rs ->
        generateSequence { if (rs.next()) rs.getString("TABLE_NAME") else null }.toSet()
      }
      // Besides the two created tables, Liquibase adds its history and lock tables; H2 stores
      // unquoted names in upper case.
      assertEquals(setOf("PERSON", "ADDRESS", "DATABASECHANGELOG", "DATABASECHANGELOGLOCK"), tables)
      // Marks the lock as held so the clean-up below has a row to clear.
      c.createStatement().execute("UPDATE DATABASECHANGELOGLOCK SET LOCKED = TRUE")
    }

    val snapshot = File(dir, "snapshot.json")
    manager.generateSnapshot(snapshot.path, H2DbProperties().apply { this.url = url })
    // On failure, the whole snapshot text is shown as the message.
    assertTrue(snapshot.readText().let { it.contains("\"shortName\": \"h2\"") && it.contains("\"name\": \"ADDRESS\"") }, snapshot.readText())

    // Afterwards, no lock row may still be marked LOCKED.
    manager.cleanDbChangeLogLock(HsqlFileDbProperties().apply { this.url = url })
    DriverManager.getConnection(url).use { c ->
      c.createStatement().executeQuery("SELECT COUNT(*) FROM DATABASECHANGELOGLOCK WHERE LOCKED").use { rs ->
        rs.next(); assertEquals(0, rs.getInt(1))
      }
    }

    val storage = DataSourceStorage.getProjectStorage(project)
    // An unrelated data source is added first, so the factory cannot match by simply taking the
    // first one.
    storage.addDataSource(LocalDataSource.create("other", "org.h2.Driver", "jdbc:h2:mem:other", null))
    val source = LocalDataSource.create("liquibase", "org.h2.Driver", url, null).also { storage.addDataSource(it) }
    val database = UltimateDatabaseFactory.getInstance(project)!!.createDatabase(H2DbProperties().apply { this.url = url })
    // The database made from the properties wraps the data source whose URL matches.
    assertEquals(source.uniqueId, (database as DasDatabase).dataSource.uniqueId)
  }
}
