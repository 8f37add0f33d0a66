// Stand-in for the IDE's workspace model: entities, their builders and a storage to add, find and resolve them.
package com.intellij.platform.workspace.storage

/**
 * Added builders are kept and returned as the entities themselves, where the IDE returns a stored
 * immutable entity.
 */
interface EntitySource

interface WorkspaceEntity {
  val entitySource: EntitySource

  interface Builder<T : WorkspaceEntity> : WorkspaceEntity
}

interface SymbolicEntityId<T : WorkspaceEntity>

interface WorkspaceEntityWithSymbolicId : WorkspaceEntity {
  val symbolicId: SymbolicEntityId<out WorkspaceEntityWithSymbolicId>
}

class MutableEntityStorage private constructor() {
  private val entities = mutableListOf<WorkspaceEntity>()

  fun <T : WorkspaceEntity> entities(entityClass: Class<T>): Sequence<T> = entities.asSequence().filterIsInstance(entityClass)

  @Suppress("UNCHECKED_CAST")
  fun <T : WorkspaceEntity> addEntity(entity: WorkspaceEntity.Builder<T>): T {
    entities.add(entity)
    return entity as T
  }

  @Suppress("UNCHECKED_CAST")
  fun <E : WorkspaceEntityWithSymbolicId> resolve(id: SymbolicEntityId<E>): E? =
    entities.firstOrNull { it is WorkspaceEntityWithSymbolicId && it.symbolicId == id } as E?

  companion object {
    @JvmStatic
    fun create(): MutableEntityStorage = MutableEntityStorage()
  }
}
