/*
 * Coroutine body run when a persistence unit is chosen. It finds the first DataSourceField inside
 * the dialog's target panel on the EDT, then looks up the connection id configured for the unit's
 * name under a read action, then selects that id on the EDT. It stops silently when either lookup
 * gives null.
 */
package com.intellij.liquibase.common.gui

import com.intellij.jpa.jpb.model.config.JpbDataSourceConfig
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.ui.component.DataSourceField
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.awt.Component
import java.awt.Container

// On a persistence unit's choice, its default DB connection becomes the target
internal class DiffChangeLogCreationDialogSourceModelActionListenerActionPerformedClosure(
  private val dialog: DiffChangeLogCreationDialog,
  private val selectedPu: OrmUnit?,
  private val persistenceUnitName: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val targetField = withContext(Dispatchers.EDT) { findDataSourceField(dialog.targetFieldPanel) } ?: return
    val dbConnectionId = readAction {
      JpbDataSourceConfig.getInstance(targetField.project).findDbConnectionIdByPersistenceUnitName(persistenceUnitName)
    } ?: return
    withContext(Dispatchers.EDT) { targetField.selectByDataSourceId(dbConnectionId) }
  }

  /**
   * Searches depth first: the component itself if it is a DataSourceField, otherwise the first
   * match found among a container's children.
   */
  private fun findDataSourceField(component: Component): DataSourceField? =
    component as? DataSourceField ?: (component as? Container)?.components?.firstNotNullOfOrNull { findDataSourceField(it) }
}
