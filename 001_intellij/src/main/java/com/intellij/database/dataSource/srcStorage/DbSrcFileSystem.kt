package com.intellij.database.dataSource.srcStorage

import com.intellij.database.dataSource.srcStorage.DbSrcFileSystemCore.ItemType
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileSystem
import com.intellij.openapi.vfs.impl.HostVirtualFile
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

/** The files of database object sources, kept on disk under the system folder: one root per [ItemType]. */
class DbSrcFileSystem : VirtualFileSystem() {
  var root: Path = Path.of(PathManager.getSystemPath(), "dbsrc")
  private val orphaned = ConcurrentHashMap.newKeySet<String>()

  override fun getProtocol(): String = PROTOCOL

  override fun findFileByPath(path: String): VirtualFile? = DbSrcFile(path).takeIf { it.isValid }

  /** The file of a source's [type] (its original, its base), created empty if asked for. */
  fun getSatelliteFile(file: VirtualFile, type: ItemType, create: Boolean): VirtualFile? {
    val satellite = DbSrcFile(type.dir + "/" + relative(file))
    if (!satellite.isValid && create) Files.createDirectories(satellite.ioFile.toPath().parent).also { Files.createFile(satellite.ioFile.toPath()) }
    return satellite.takeIf { it.isValid }
  }

  /** The source of a path (kind/db/schema/object.sql) below the kind's root. */
  fun findFile(type: ItemType, path: String): VirtualFile = DbSrcFile(type.dir + "/" + path)

  fun isOrphaned(file: VirtualFile): Boolean = file.url in orphaned

  /** Marks a source whose object is gone from the database. */
  fun setOrphaned(file: VirtualFile, value: Boolean) {
    if (value) orphaned.add(file.url) else orphaned.remove(file.url)
  }

  private fun relative(file: VirtualFile) = file.url.removePrefix("$PROTOCOL://").substringAfter('/')

  private inner class DbSrcFile(private val path: String) : HostVirtualFile(root.resolve(path)) {
    override fun getFileSystem(): VirtualFileSystem = this@DbSrcFileSystem
    override fun getUrl(): String = "$PROTOCOL://$path"
  }

  companion object {
    const val PROTOCOL: String = "dbsrc"

    @JvmStatic
    fun getInstance(): DbSrcFileSystem = VirtualFileManager.getInstance().getFileSystem(PROTOCOL) as DbSrcFileSystem
  }
}
