package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import com.intellij.jpa.jpb.model.core.model.dbprop.OfflineDbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import java.io.File

// A Liquibase snapshot file and the database it was taken from; a diff reads it as an offline database
class LiquibaseSnapshotWrapper(val path: String, val dbShortName: String) {
  fun createDbProperties(): DbProperties {
    val file = File(path)
    val type = DbType.RELATIONAL_DB_TYPES.firstOrNull { it.name.equals(dbShortName, true) } ?: DbType.UNKNOWN
    return OfflineDbProperties(type).apply {
      url = "offline:$dbShortName?snapshot=${file.name}"
      absolutePath = file.absoluteFile.parent
    }
  }
}
