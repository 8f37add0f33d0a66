/*
 * Finds Liquibase JSON snapshots by reading each file's text and taking the first "shortName"
 * value as its database's short name. findAllSnapshotFiles walks the project's base directory and
 * keeps the files in the scope that have such a value; createSnapshotWrapper does the same for a
 * single path.
 */
package com.intellij.liquibase.common

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import java.io.File

// Finds Liquibase JSON snapshots: files naming the short name of their database
class LiquibaseSnapshotHelper(private val project: Project) {
  class SnapshotFile(val snapshotFile: VirtualFile, val dbShortName: String)

  fun getDbShorName(file: VirtualFile): String? {
    if (file.isDirectory || file.extension != "json") return null
    /**
     * An unreadable file is treated as a non-snapshot instead of failing the walk.
     */
    val text = runCatching { VfsUtilCore.virtualToIoFile(file).readText() }.getOrNull() ?: return null
    return SHORT_NAME.find(text)?.groupValues?.get(1)
  }

  fun findAllSnapshotFiles(scope: GlobalSearchScope): List<SnapshotFile> {
    val result = mutableListOf<SnapshotFile>()
    fun visit(file: VirtualFile) {
      if (file.isDirectory) file.children.forEach { visit(it) }
      else if (scope.contains(file)) getDbShorName(file)?.let { result += SnapshotFile(file, it) }
    }
    project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }?.let { visit(it) }
    return result
  }

  fun createSnapshotWrapper(path: String): LiquibaseSnapshotWrapper? {
    val file = LocalFileSystem.getInstance().findFileByIoFile(File(path)) ?: return null
    return getDbShorName(file)?.let { LiquibaseSnapshotWrapper(file.path, it) }
  }

  companion object {
    /**
     * Captures the quoted value after "shortName", so "shortName" : "mydb" gives mydb; an empty
     * value does not match.
     */
    private val SHORT_NAME = Regex("\"shortName\"\\s*:\\s*\"([^\"]+)\"")

    @JvmStatic
    fun getInstance(project: Project): LiquibaseSnapshotHelper = project.getService(LiquibaseSnapshotHelper::class.java)
  }
}
