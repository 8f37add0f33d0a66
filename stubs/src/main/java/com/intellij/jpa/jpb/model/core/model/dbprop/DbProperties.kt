// Stand-in for JPA Buddy's connection properties of a database.
package com.intellij.jpa.jpb.model.core.model.dbprop

import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.openapi.project.Project

open class DbProperties(val type: DbType = DbType.UNKNOWN, val driver: String = "") {
  var url: String? = null
  var user: String? = null
  var password: String? = null
  var dataStore: DataStore? = null

  val urlWithoutParams: String? get() = url?.substringBefore(';')?.substringBefore('?')

  fun getConnectionParam(name: String): String? = url?.split(';', '?', '&')?.drop(1)
    ?.map { it.split('=', limit = 2) }?.firstOrNull { it[0].equals(name, true) }?.getOrNull(1)

  companion object {
    @JvmStatic
    fun prepareDbProperties(project: Project, dbProperties: DbProperties): DbProperties = dbProperties
  }
}
