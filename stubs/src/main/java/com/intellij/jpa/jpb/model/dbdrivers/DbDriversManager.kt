// Stand-in for JPA Buddy's JDBC driver manager: drivers come from the class path (nothing is downloaded).
package com.intellij.jpa.jpb.model.dbdrivers

import com.intellij.openapi.project.Project

class DbDriversManager {
  fun loadDriver(driverClass: String) {
    try {
      Class.forName(driverClass)
    }
    catch (_: ClassNotFoundException) {
    }
  }

  fun isDriverNeedToWrap(driverClass: String): Boolean = false

  fun getCompleteClassLoader(driverClass: String): ClassLoader = DbDriversManager::class.java.classLoader

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DbDriversManager = project.getService(DbDriversManager::class.java)
  }
}
