/*
 * Creates a Liquibase Database tied to an IDE data source that matches the configured properties,
 * giving it a mock connection instead of a live one. It also reloads a data source's metadata as a
 * background sync task and reports completion on the UI thread.
 */
package com.intellij.liquibase.database

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.util.AsyncUtil
import com.intellij.database.util.DataSourceUtil
import com.intellij.database.util.LoaderContext
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import com.intellij.liquibase.common.UltimateDatabaseFactory
import com.intellij.liquibase.database.ext.intellij.das.DasDatabase
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.project.Project
import liquibase.database.Database
import liquibase.database.MockDatabaseConnection

class DasDatabaseFactory(val project: Project) : UltimateDatabaseFactory {

    override fun createDatabase(dbProperties: DbProperties): Database? {
        // Without a URL stripped of parameters no source can be matched, so no database is
        // returned.
        val propsUrl = dbProperties.urlWithoutParams ?: return null
        val dataStore = dbProperties.dataStore as? IdeaDataStore
        // Match the data source by its id, or else by a connection URL starting with the configured one
        val dataSources = DbPsiFacade.getInstance(project).dataSources
        // For a store that is not an IdeaDataStore, the id compared is null.
        val dasDatabase = (dataSources.firstOrNull { it.uniqueId == dataStore?.dsUniqueId }
            ?: dataSources.firstOrNull { it.connectionConfig?.url?.startsWith(propsUrl) == true })
            ?.let { DasDatabase(it, dbProperties) }

        // This runs only when a source matched.
        dasDatabase?.connection = MockDatabaseConnection()

        return dasDatabase
    }

    override fun refreshDataSource(
        dataStore: AbstractRdbmsStore,
        refreshedConsumer: (Throwable) -> Unit
    ) {
        val dataSources = DataSourceStorage.getProjectStorage(this.project).dataSources
        // If no source matches, the consumer is never called.
        val source = dataSources.firstOrNull { it.isSame(dataStore) } ?: return

        val task = DataSourceUtil.performManualSyncTask(LoaderContext.selectGeneralTask(this.project, source))
        // Completion is handled on the pool executor, then passed to the UI thread under any
        // modality so it runs even while a modal dialog is open.
        task.whenComplete(AsyncUtil.getPoolExecutor()) { result, ex ->
            invokeLater(ModalityState.any()) {
                refreshedConsumer(ex)
            }
        }
    }

}
