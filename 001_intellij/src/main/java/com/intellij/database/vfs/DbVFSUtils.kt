package com.intellij.database.vfs

import com.intellij.openapi.vfs.VirtualFile

object DbVFSUtils {
  /** Whether the file is a query console of a data source (kept under the consoles/db scratch root). */
  @JvmStatic
  fun isConsoleFile(file: VirtualFile): Boolean = file.path.contains("/consoles/db/")
}
