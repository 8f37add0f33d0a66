// Stand-in for JPA Buddy's HSQLDB file connection properties.
package com.intellij.jpa.jpb.model.core.model.dbprop

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType

class HsqlFileDbProperties : DbProperties(DbType.HSQL, "org.hsqldb.jdbc.JDBCDriver") {
  var host: String? = null
  var databaseName: String = ""
}
