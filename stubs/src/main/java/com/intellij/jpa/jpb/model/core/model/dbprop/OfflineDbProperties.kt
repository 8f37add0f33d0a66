// Stand-in for JPA Buddy's properties of a database read from a snapshot file.
package com.intellij.jpa.jpb.model.core.model.dbprop

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType

class OfflineDbProperties(type: DbType) : DbProperties(type, "liquibase.database.OfflineConnection") {
  var absolutePath: String? = null
}
