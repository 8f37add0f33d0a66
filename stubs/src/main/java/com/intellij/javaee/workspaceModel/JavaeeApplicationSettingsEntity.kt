// Stand-in for the IDE's workspace entity of a module's Java EE application facet settings.
package com.intellij.javaee.workspaceModel

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.util.descriptors.ConfigFileItem

interface JavaeeApplicationSettingsEntity : WorkspaceEntity {
  val moduleId: ModuleId
  val name: String
  val module: ModuleEntity
  val configFileItems: List<ConfigFileItem>

  interface Builder : JavaeeApplicationSettingsEntity, WorkspaceEntity.Builder<JavaeeApplicationSettingsEntity> {
    override var module: ModuleEntity.Builder
    override var configFileItems: List<ConfigFileItem>
  }

  companion object {
    fun create(moduleId: ModuleId, name: String, configFileItems: List<ConfigFileItem>, entitySource: EntitySource,
               init: (Builder.() -> Unit)? = null): Builder = Impl(moduleId, name, configFileItems, entitySource).apply { init?.invoke(this) }
  }

  private class Impl(override val moduleId: ModuleId, override val name: String, override var configFileItems: List<ConfigFileItem>,
                     override val entitySource: EntitySource) : Builder {
    override lateinit var module: ModuleEntity.Builder
  }
}

/**
 * Ignores the storage and changes the entity in place through its builder, where the IDE records
 * the change in the storage and returns the updated entity.
 */
fun modifyJavaeeApplicationSettingsEntity(storage: MutableEntityStorage, entity: JavaeeApplicationSettingsEntity,
                                          modification: JavaeeApplicationSettingsEntity.Builder.() -> Unit): JavaeeApplicationSettingsEntity {
  (entity as JavaeeApplicationSettingsEntity.Builder).modification()
  return entity
}
