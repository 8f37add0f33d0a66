package com.intellij.liquibase.database

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore

// The data source is the one the data store was made from (by id, else by URL)
fun LocalDataSource.isSame(dataStore: AbstractRdbmsStore): Boolean =
  if (dataStore is IdeaDataStore) uniqueId == dataStore.dsUniqueId else url != null && url == dataStore.dbProperties.url
