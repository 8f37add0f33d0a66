// Stand-in for JPA Buddy's project checks: the stand-in host has no JPA provider libraries, and no introspected data source
// model to read a database from (Liquibase reads it over JDBC).
package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

object JpaUtils {
  @JvmStatic
  fun useDasDatabaseModel(): Boolean = false

  @JvmStatic
  fun isHibernateEnversProject(project: Project, module: Module?): Boolean = false

  @JvmStatic
  fun isHibernateProject(project: Project): Boolean = false

  @JvmStatic
  fun isEclipseLinkProject(project: Project): Boolean = false
}
