package com.intellij.database.util

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasModel
import com.intellij.database.model.DasObject
import com.intellij.openapi.vfs.VirtualFile

/**
 * getIntrospectionScope gives null only when the property is absent; a value of only commas gives
 * an empty set. getDbms falls back to UNKNOWN when the topmost parent is no DasModel.
 */
object DbImplUtil {
  /** The schemas chosen for introspection (the data source's "introspection.scope", comma-separated), or null for all. */
  @JvmStatic
  fun getIntrospectionScope(ds: LocalDataSource): Set<String>? =
    ds.getAdditionalProperty("introspection.scope")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()

  /** The database kind of the model that holds the object. */
  @JvmStatic
  fun getDbms(obj: DasObject): Dbms = (generateSequence(obj) { it.dasParent }.last() as? DasModel)?.dbms ?: Dbms.UNKNOWN

  /** Whether the file stands for a database object rather than a file on disk (db:// files). */
  @JvmStatic
  fun isDatabaseVirtualFile(file: VirtualFile): Boolean = file.url.startsWith("db://")
}
