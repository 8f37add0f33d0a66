// Stand-in for JPA Buddy's database helpers: opens a JDBC connection from connection properties.
package com.intellij.jpa.jpb.model.util

import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import com.intellij.openapi.project.Project
import java.sql.Connection
import java.sql.DriverManager

object DbUtils {
  @JvmStatic
  fun openConnection(project: Project, dbProperties: DbProperties): Connection =
    DriverManager.getConnection(dbProperties.url, dbProperties.user, dbProperties.password)
}
