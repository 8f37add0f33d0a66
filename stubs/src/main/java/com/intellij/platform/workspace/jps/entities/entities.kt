// Stand-in for the IDE's JPS workspace entities: modules, their facets and libraries.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.SymbolicEntityId
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

data class ModuleId(val name: String) : SymbolicEntityId<ModuleEntity>

interface ModuleEntity : WorkspaceEntity {
  val name: String

  interface Builder : ModuleEntity, WorkspaceEntity.Builder<ModuleEntity> {
    override var name: String
  }
}

fun ModuleEntity(name: String, entitySource: EntitySource): ModuleEntity.Builder = object : ModuleEntity.Builder {
  override var name = name
  override val entitySource = entitySource
}

interface FacetEntity : WorkspaceEntity {
  val moduleId: ModuleId
  val name: String
  val typeId: String
}

fun FacetEntity(moduleId: ModuleId, name: String, typeId: String, entitySource: EntitySource): WorkspaceEntity.Builder<FacetEntity> =
  object : FacetEntity, WorkspaceEntity.Builder<FacetEntity> {
    override val moduleId = moduleId
    override val name = name
    override val typeId = typeId
    override val entitySource = entitySource
  }

sealed class LibraryTableId {
  data object ProjectLibraryTableId : LibraryTableId()
}

data class LibraryId(val name: String, val tableId: LibraryTableId) : SymbolicEntityId<LibraryEntity>

data class LibraryRootTypeId(val name: String) {
  companion object {
    val COMPILED = LibraryRootTypeId("CLASSES")
  }
}

data class LibraryRoot(val url: VirtualFileUrl, val type: LibraryRootTypeId)

interface LibraryEntity : WorkspaceEntityWithSymbolicId {
  val name: String
  val tableId: LibraryTableId
  val roots: List<LibraryRoot>
  override val symbolicId: LibraryId get() = LibraryId(name, tableId)
}

fun LibraryEntity(name: String, tableId: LibraryTableId, roots: List<LibraryRoot>, entitySource: EntitySource): WorkspaceEntity.Builder<LibraryEntity> =
  object : LibraryEntity, WorkspaceEntity.Builder<LibraryEntity> {
    override val name = name
    override val tableId = tableId
    override val roots = roots
    override val entitySource = entitySource
  }
