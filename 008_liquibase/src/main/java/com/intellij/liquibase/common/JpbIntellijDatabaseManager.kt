/*
 * Maps database table names back to ORM entities and builds the entity lists used for Liquibase
 * diffs, adding Hibernate Envers revision and audit entities in JPA projects that use Envers.
 * findEntityByTableName asks the base manager first and applies Envers naming rules only when that
 * lookup returns null. Both collect overrides read the connection's generation context and share
 * one cached collector, keyed by persistence unit, diff scope and ORM framework. The collector
 * takes entities from the framework's persistence units and keeps those whose classes fall inside
 * the diff scope.
 */
package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.CacheKeyStore
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.audit.AuditEntity
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.jpa.model.CustomJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.service.EnversService
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.liquibase.common.gui.DiffScope
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.search.PsiSearchScopeUtil
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker
import liquibase.ext.intellij.database.connection.IntellijConnection

@Deprecated("use provider")
class JpbIntellijDatabaseManager(project: Project) :
    IntellijDatabaseManager(project) {

    /**
     * Source of the revision entity and the audit table prefix and suffix; they are read again on
     * every fallback lookup.
     */
    private val enversService: EnversService = EnversService.getInstance(project)

    override fun findEntityByTableName(intellijConnection: IntellijConnection, tableName: String): OrmEntity? {
        val entity = super.findEntityByTableName(intellijConnection, tableName)
        // The Envers fallback runs only when the base lookup found nothing, the framework is JPA
        // and the project uses Envers; in every other case the base result is returned unchanged,
        // even when it is null.
        if (entity == null && intellijConnection.generationContext.ormFramework == JpaOrmFramework &&
            JpaUtils.isHibernateEnversProject(project, null)
        ) {
            val revisionEntity = enversService.revisionEntity
            // The revision table name is compared without regard to case, and a match wraps the
            // revision entity itself.
            if (tableName.equals(revisionEntity.table, ignoreCase = true)) {
                return CustomJpaOrmEntity(revisionEntity)
            }
            // Envers audit tables are mapped back to the audit entity of the audited class
            val actualEnversProperties = enversService.actualEnversProperties
            if (tableName.startsWith(actualEnversProperties.auditTablePrefix) &&
                tableName.endsWith(actualEnversProperties.auditTableSuffix)
            ) {
                // For example, with prefix "A_" and suffix "_H", table "A_ORDERS_H" becomes
                // "ORDERS", which is then looked up through the base manager.
                val originTableName = tableName.removeSurrounding(
                    actualEnversProperties.auditTablePrefix,
                    actualEnversProperties.auditTableSuffix
                )
                val originEntity = super.findEntityByTableName(intellijConnection, originTableName)
                // A null at any step returns null, for example when there is no origin entity or
                // it is not an EntityPsi; the index search below is then skipped.
                return originEntity
                    ?.let { OrmUtil.getEntityByOrmEntity(it) }
                    ?.let { it as? EntityPsi }
                    ?.let { AuditEntity.getInstance(it) }
                    ?.let { CustomJpaOrmEntity(it) }
            }
            // Tables that lack the prefix or suffix are looked up in the entity index by their
            // audit table name.
            return EntitySearch.getInstance(project).findByAuditTableName(tableName)
                ?.let { AuditEntity.getInstance(EntityPsi.getInstance(it)) }
                ?.let { CustomJpaOrmEntity(it) }
        }
        return entity
    }

    override fun collectEntitiesToProcess(intellijConnection: IntellijConnection): List<OrmEntity> {
        // The !! throws when the connection carries no generation context; collectAllEntities has
        // the same precondition but ignores the context's scope and always uses
        // DiffScope.AllPlaces.
        val generationContext: LiquibaseGenerationContext = intellijConnection.generationContext!!
        return collectEntitiesToProcess(generationContext, generationContext.diffScope)
    }

    override fun collectAllEntities(intellijConnection: IntellijConnection): List<OrmEntity> {
        val generationContext: LiquibaseGenerationContext = intellijConnection.generationContext!!
        return collectEntitiesToProcess(generationContext, DiffScope.AllPlaces)
    }

    private fun collectEntitiesToProcess(
        generationContext: LiquibaseGenerationContext,
        diffScope: DiffScope
    ): List<OrmEntity> {
        val persistenceUnitName = generationContext.persistenceUnitName
        val ormFramework = generationContext.ormFramework

        // Every combination of unit name, scope id and framework name gets its own cached list; a
        // null unit name uses a fixed placeholder in the key.
        val cacheKey = CacheKeyStore.getInstance(project).getKey(
            "${persistenceUnitName ?: "all_persistence_units"} - ${diffScope.id} - ${ormFramework.name}"
        )
        val cachedValue = CachedValuesManager.getManager(project)
            .getCachedValue(project, cacheKey, {
                val entities: List<OrmEntity> = collectEntities(ormFramework, persistenceUnitName, diffScope)
                val result: List<OrmEntity>
                if (ormFramework is JpaOrmFramework && JpaUtils.isHibernateEnversProject(project, null)) {
                    val entitiesByRevision: List<OrmEntity> =
                        EnversService.getInstance(project).getAuditOrmEntities(entities)
                    result = entities + entitiesByRevision
                } else {
                    result = entities
                }
                // The list depends on the PSI modification tracker, so any PSI change recomputes
                // it, and the Envers check runs again at that point.
                CachedValueProvider.Result.create<List<OrmEntity>>(result, PsiModificationTracker.getInstance(project))
            }, false)
        return cachedValue
    }

    private fun collectEntities(
        ormFramework: OrmFramework,
        persistenceUnitName: String?,
        diffScope: DiffScope
    ): List<OrmEntity> {
        val scope = diffScope.toSearchScope(project)
        val units = OrmUnitsProvider.getForFramework(ormFramework)
            .let {
                // A null unit name takes all of the framework's units; otherwise only units with
                // exactly that name are kept, and there may be several.
                if (persistenceUnitName == null) {
                    it.getUnits(project)
                } else {
                    it.getUnits(project).filter { unit -> persistenceUnitName == unit.name }
                }
            }

        // When no unit matches, a warning is logged and an empty list is returned; with a null
        // name the message shows 'null'.
        if (units.isEmpty()) {
            Logger.getInstance(JpbIntellijDatabaseManager::class.java)
                .warn("Persistence unit '${persistenceUnitName}' not found")
            return listOf()
        }

        return units
            .asSequence()
            .flatMap { it.entities }
            .filter { entity ->
                val psiClass = entity.classPsiPointer?.element
                // An entity whose class pointer no longer resolves is kept only when the scope is
                // AllPlaces.
                if (psiClass != null) {
                    PsiSearchScopeUtil.isInScope(scope, psiClass)
                } else diffScope == DiffScope.AllPlaces
            }
            .distinctBy { it.classPsiPointer }
            .toList()
    }

}
