package com.intellij.liquibase.database

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties

// A data store made from one of the IDE's data sources
class IdeaDataStore(val dsUniqueId: String, name: String, override val dbProperties: DbProperties) : AbstractRdbmsStore(dsUniqueId, name) {
  init {
    dbProperties.dataStore = this
  }
}
