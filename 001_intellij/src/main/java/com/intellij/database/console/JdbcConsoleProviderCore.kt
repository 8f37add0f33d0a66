package com.intellij.database.console

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile

// The consoles that files are open in
object JdbcConsoleProviderCore {
  // a console on a data source
  class Console(val dataSource: LocalDataSource)

  @JvmField
  val CONSOLE: Key<Console> = Key.create("JdbcConsoleProviderCore.CONSOLE")

  @JvmStatic
  fun getValidConsole(project: Project?, file: VirtualFile?): Console? = file?.getUserData(CONSOLE)
}
