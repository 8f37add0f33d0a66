package com.intellij.database.view.editors

import com.intellij.database.util.DbImplUtil
import com.intellij.openapi.vfs.VirtualFile

object DatabaseEditorUtil {
  /** Whether the file shows the data of a table (a database file of a table). */
  @JvmStatic
  fun isTableFile(file: VirtualFile): Boolean = DbImplUtil.isDatabaseVirtualFile(file) && file.extension == "table"
}
