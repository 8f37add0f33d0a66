package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.util.DiffHelper
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

// Liquibase support of a project: a Liquibase library in it (or in the module)
open class LiquibaseHelper {
  open fun isLiquibaseSupported(project: Project, checkLibrary: Boolean = true): Boolean =
    !checkLibrary || DiffHelper.hasLiquibaseLibrary(project)

  open fun isLiquibaseSupported(project: Project, module: Module?): Boolean =
    if (module != null) DiffHelper.hasLiquibaseLibrary(module) else DiffHelper.hasLiquibaseLibrary(project)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): LiquibaseHelper = project.getService(LiquibaseHelper::class.java)
  }
}
