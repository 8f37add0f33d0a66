// Stand-in for JPA Buddy's diff helpers: a Liquibase library is one holding its command-line main class.
package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.LibraryUtil

object DiffHelper {
  private const val LIQUIBASE_MAIN = "liquibase.integration.commandline.Main"

  @JvmStatic
  fun hasLiquibaseLibrary(project: Project): Boolean = LibraryUtil.findLibraryByClass(LIQUIBASE_MAIN, project) != null

  @JvmStatic
  fun hasLiquibaseLibrary(module: Module): Boolean =
    LibraryUtil.findLibraryByClass(LIQUIBASE_MAIN, module.project)?.let { LibraryUtil.findLibrary(module, it.name!!) } != null
}
