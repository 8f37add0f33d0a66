package com.intellij.database.console

import com.intellij.execution.console.ConsoleRootType
import com.intellij.ide.scratch.RootType
import com.intellij.ide.scratch.ScratchFileService

/** The root type of database consoles: the consoles of a data source live in a folder named by its unique id. */
class DbConsoleRootType : ConsoleRootType("db", "Database Consoles") {
  fun getDefaultFileExtension(): String = "sql"

  /** The folder of a data source's consoles. */
  fun getContentRootPath(id: String): String = ScratchFileService.getInstance().getRootPath(this) + "/" + id

  override fun getContentPathName(id: String): String = "$id/console"

  companion object {
    @JvmStatic
    fun getInstance(): DbConsoleRootType = RootType.findByClass(DbConsoleRootType::class.java)
  }
}
