package com.intellij.liquibase.common.orm

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

// Gives the diff model of an ORM framework's entities
interface OrmDiffModelProvider {
  fun getFramework(): OrmFramework

  fun isFrameworkPresent(project: Project): Boolean = true

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmDiffModelProvider> = ExtensionPointName.create("com.intellij.liquibase.ormDiffModelProvider")

    @JvmStatic
    fun findForFramework(ormFramework: OrmFramework?): OrmDiffModelProvider? =
      EP_NAME.extensionList.firstOrNull { it.getFramework() == ormFramework }

    @JvmStatic
    fun getSupportedFrameworks(project: Project): List<OrmFramework> =
      EP_NAME.extensionList.filter { it.isFrameworkPresent(project) }.map { it.getFramework() }
  }
}
