package com.intellij.database.dataSource.srcStorage

import com.intellij.database.model.DasObject
import com.intellij.database.psi.DbDataSource
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import java.util.concurrent.ConcurrentHashMap

/** The source files of database objects (a package's DDL as loaded from the database), by data source and object. */
object DbSrcUtils {
  private val files = ConcurrentHashMap<Pair<String, List<String>>, PsiFile>()

  private fun key(ds: DbDataSource, e: DasObject) = ds.uniqueId to generateSequence(e) { it.dasParent }.map { it.kind.toString() + ":" + it.name }.toList()

  @JvmStatic
  fun putDbSrcFile(ds: DbDataSource, e: DasObject, file: PsiFile) {
    files[key(ds, e)] = file
  }

  @JvmStatic
  fun findDbSrcFile(ds: DbDataSource?, e: DasObject?, create: Boolean): PsiFile? = if (ds == null || e == null) null else files[key(ds, e)]

  @JvmStatic
  fun isDbSrcFile(file: VirtualFile): Boolean = file.fileSystem is DbSrcFileSystem

  /** Whether the file is a source the user edits (not one of its satellites). */
  @JvmStatic
  fun isSrc(file: VirtualFile): Boolean = isDbSrcFile(file) && DbSrcFileSystemCore.ItemType.SRC.`is`(file.url)
}
