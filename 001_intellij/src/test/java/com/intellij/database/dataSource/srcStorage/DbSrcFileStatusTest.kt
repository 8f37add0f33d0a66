/*
 * Points the source file system at a temporary directory and creates one SQL source per case. Each
 * source is put in a different state through ORIG and USER_BASE satellite files, an unsaved
 * document edit or the orphaned flag. A single pass then checks the status the service reports for
 * each, and that a file which is not a source item makes the service throw.
 */
package com.intellij.database.dataSource.srcStorage

import com.intellij.database.dataSource.srcStorage.DbSrcFileSystemCore.ItemType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.impl.HostVirtualFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class DbSrcFileStatusTest {
  @Test
  fun statusOfSources(@TempDir dir: Path) {
    // The root is assigned before any file is looked up, so every findFile and getSatelliteFile
    // call below runs against the temporary directory.
    val fs = DbSrcFileSystem.getInstance().also { it.root = dir }
    val status = ApplicationManager.getApplication().getService(DbSrcFileStatus::class.java)
    // Writes through java.nio rather than the VFS and creates missing parent directories first;
    // the `!!` fails the test if a lookup returned null.
    fun write(file: VirtualFile?, text: String) = Path.of(file!!.path).let { Files.createDirectories(it.parent); Files.writeString(it, text) }
    fun src(name: String, text: String) = fs.findFile(ItemType.SRC, "pg/public/$name.sql").also { write(it, text) }
    val same = src("same", "a")
    // An ORIG satellite whose text differs from the source ("old" against "new") is expected to
    // give MODIFIED.
    val changed = src("changed", "new").also { write(fs.getSatelliteFile(it, ItemType.ORIG, true), "old") }
    // With both ORIG and USER_BASE present and all three texts different, the expected status is
    // MERGED_WITH_CONFLICTS.
    val conflict = src("conflict", "x").also {
      write(fs.getSatelliteFile(it, ItemType.ORIG, true), "o")
      write(fs.getSatelliteFile(it, ItemType.USER_BASE, true), "b")
    }
    // The disk keeps "v1"; only the in-memory document becomes "v2", and that alone is expected to
    // count as MODIFIED.
    val edited = src("edited", "v1").also { (FileDocumentManager.getInstance().getDocument(it) as DocumentImpl).setText("v2") }
    val gone = src("gone", "g").also { fs.setOrphaned(it, true) }
    assertEquals(listOf(null, FileStatus.MODIFIED, FileStatus.MERGED_WITH_CONFLICTS, FileStatus.MODIFIED, FileStatus.DELETED),
                 listOf(same, changed, conflict, edited, gone).map { status.getStatus(it).status })
    // The root directory itself is passed here rather than an SRC item.
    assertThrows<AssertionError> { status.getStatus(HostVirtualFile(dir)) }
  }
}
