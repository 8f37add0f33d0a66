/*
 * Strips from a Liquibase diff result the unexpected database objects that belong to ORM entities
 * outside the set being processed for this connection. A fixed list of filters pairs each object
 * class with an exclude condition; the condition objects are handed this processor.
 * postProcessDiffResult runs every filter over the unexpected objects of its class and removes
 * those the condition marks. The name checks compare against lazily built lists of unprocessed
 * table and sequence names. The sequence list is built from the table list, which in turn is built
 * from the processed entities, and each is computed once on first use.
 */
package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.core.model.dbtype.MysqlType
import com.intellij.jpa.jpb.model.model.DbIdentifierHelper
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.project.Project
import liquibase.diff.DiffResult
import liquibase.ext.intellij.database.IntellijDatabase
import liquibase.ext.intellij.database.connection.IntellijConnection
import liquibase.ext.intellij.diff.postprorcess.DiffResultPostProcessor
import liquibase.ext.intellij.snapshot.SequenceSnapshotGenerator
import liquibase.structure.DatabaseObject
import liquibase.structure.core.Column
import liquibase.structure.core.ForeignKey
import liquibase.structure.core.Index
import liquibase.structure.core.PrimaryKey
import liquibase.structure.core.Sequence
import liquibase.structure.core.Table
import liquibase.structure.core.UniqueConstraint

class DefaultDiffResultPostProcessor(
  private val intellijDatabase: IntellijDatabase,
  private val intellijConnection: IntellijConnection,
  private val diffResult: DiffResult
) : DiffResultPostProcessor {

  /**
   * Taken from the connection once at construction; the lazy properties below rely on it.
   */
  private val project: Project = intellijConnection.project
  private val ormFramework: OrmFramework = intellijConnection.generationContext.ormFramework

  /**
   * Only UNEXPECTED is passed by the code in this class, but conditions receive the type so they
   * could treat cases differently.
   */
  enum class DiffObjectType {
    MISSING,
    CHANGED,
    UNEXPECTED
  }

  data class DiffFilter<T : DatabaseObject>(
    val dbObjectClass: Class<T>,
    val condition: ExcludeCondition<T>
  )

  /**
   * Declared as a fun interface so a condition can also be given as a lambda.
   */
  fun interface ExcludeCondition<T : DatabaseObject> {
    fun isNeededExclude(dbObject: T, diffObjectType: DiffObjectType): Boolean
  }

  /**
   * Tables and primary keys are judged by their table name, sequences by their name, and columns,
   * foreign keys, unique constraints and indexes by the columns they cover. A foreign key is
   * judged by its own foreignKeyColumns, not by the columns it references.
   */
  private val filters = listOf(
    // Exclude tables
    DiffFilter(
      Table::class.java,
      DefaultDiffResultPostProcessorExcludeByTableNameClosure(
        { table -> table.name },
        this
      )
    ),

    // Exclude columns
    DiffFilter(
      Column::class.java,
      DefaultDiffResultPostProcessorExcludeByColumnsClosure(
        { column -> listOf(column) },
        this
      )
    ),

    // Exclude foreign keys
    DiffFilter(
      ForeignKey::class.java,
      DefaultDiffResultPostProcessorExcludeByColumnsClosure(
        { foreignKey -> foreignKey.foreignKeyColumns },
        this
      )
    ),

    // Exclude unique constraints
    DiffFilter(
      UniqueConstraint::class.java,
      DefaultDiffResultPostProcessorExcludeByColumnsClosure(
        { constraint -> constraint.columns },
        this
      )
    ),

    // Exclude primary keys
    DiffFilter(
      PrimaryKey::class.java,
      DefaultDiffResultPostProcessorExcludeByTableNameClosure(
        { primaryKey -> primaryKey.table?.name },
        this
      )
    ),

    // Exclude indexes
    DiffFilter(
      Index::class.java,
      DefaultDiffResultPostProcessorExcludeByColumnsClosure(
        { index -> index.columns },
        this
      )
    ),

    // Exclude sequences
    DiffFilter(
      Sequence::class.java,
      DefaultDiffResultPostProcessorExcludeBySequenceNameClosure(
        { sequence -> sequence.name },
        this
      )
    )
  )

  /**
   * Evaluated at most once per processor, on first access from unprocessedTables.
   */
  private val processedEntities by lazy {
    IntellijDatabaseManager.getInstance(intellijConnection.project).collectEntitiesToProcess(
      intellijConnection
    )
  }

  /**
   * All entities minus the processed ones, mapped to table names plus their collection and join
   * tables.
   */
  private val unprocessedTables by lazy {
    val ormMappingProvider = OrmMappingProvider.getForFramework(ormFramework)
    val entities = IntellijDatabaseManager.getInstance(intellijConnection.project)
      .collectAllEntities(intellijConnection)
      .filter { ormEntity ->
        val existedEntity: (OrmEntity) -> Boolean = existedEntity@ { existedEntity ->
          val existedEntityQualifiedName = ormEntity.classPsiPointer?.element?.qualifiedName
          // Without a resolvable class on the candidate, matching falls back to plain entity name
          // equality.
          if (existedEntityQualifiedName == null) {
            return@existedEntity (existedEntity.name == ormEntity.name)
          }

          // A processed entity with no resolvable class never matches a candidate that has one.
          val entityQualifiedName = existedEntity.classPsiPointer?.element?.qualifiedName
            ?: return@existedEntity false
          entityQualifiedName == existedEntityQualifiedName
        }
        !processedEntities.any(existedEntity)
      }
    val result = arrayListOf<String>()
    entities.forEach { ormEntity ->
      result += ormMappingProvider.getTableName(ormEntity) ?: ormEntity.name
    }
    intellijConnection.liquibaseGenerator?.getCollectionTables(entities)?.forEach {
      result += it.tableName
    }
    // Only the join table names are kept; the map values are ignored.
    intellijConnection.liquibaseGenerator?.getJoinTables(entities)?.forEach { name, _ ->
      result += name!!
    }
    result
  }

  /**
   * Unlike isUnprocessedEntity, this filter uses exact string containment, so a table name
   * differing only by case or quoting is not matched here.
   */
  private val unprocessedSequences by lazy {
    val ormMappingProvider = OrmMappingProvider.getForFramework(ormFramework)
    val entities = IntellijDatabaseManager
      .getInstance(intellijConnection.project)
      .collectAllEntities(intellijConnection)
      .asSequence()
      .filter { unprocessedTables.contains(ormMappingProvider.getTableName(it)) }
      .mapNotNull { ormMappingProvider.getEntityModel(it) }
      .toList()
    // The last argument is true for every database type except MySQL.
    SequenceSnapshotGenerator.SequenceGeneratorFactory(
      intellijDatabase,
      null
    ).compute(
      project,
      entities,
      intellijConnection.dbType !is MysqlType
    ).map { it.name }
  }

  /**
   * The unchecked cast relies on the objects having been fetched by this filter's own
   * dbObjectClass.
   */
  private fun getObjectsToExclude(
    objects: Set<DatabaseObject>,
    filter: DiffFilter<*>,
    diffObjectType: DiffObjectType
  ) = objects
    .filter {
      (filter.condition as ExcludeCondition<DatabaseObject>).isNeededExclude(
        it,
        diffObjectType
      )
    }

  /**
   * Only unexpected objects are filtered; missing and changed objects stay in the diff untouched.
   */
  override fun postProcessDiffResult() {
    filters.forEach { filter ->
      val unexpectedObjectsToExclude = getObjectsToExclude(
        diffResult.getUnexpectedObjects(filter.dbObjectClass)!!,
        filter,
        DiffObjectType.UNEXPECTED
      )
      diffResult.unexpectedObjects.removeAll(unexpectedObjectsToExclude)
    }
  }

  /**
   * Column name and diff type are not consulted, so every column of an unprocessed table is
   * excluded.
   */
  fun isExcludeColumn(
    tableName: String,
    columnName: String,
    diffObjectType: DiffObjectType
  ) = isUnprocessedEntity(tableName)

  fun isExcludeTable(
    tableName: String,
    diffType: DiffObjectType
  ) = isUnprocessedEntity(tableName)

  /**
   * Compares names with DbIdentifierHelper.compareIdentifier rather than plain equality.
   */
  fun isExcludeSequence(sequenceName: String) = unprocessedSequences.any {
    DbIdentifierHelper.compareIdentifier(it, sequenceName)
  }

  private fun isUnprocessedEntity(tableName: String) = unprocessedTables.any {
    DbIdentifierHelper.compareIdentifier(it, tableName)
  }

  /**
   * Builds the same kind of filter as the fixed list above, with the object class taken from the
   * reified type parameter.
   */
  inline fun <reified T : DatabaseObject> excludeByTableName(noinline getTableName: (T) -> String?) =
    DiffFilter(
      T::class.java,
      DefaultDiffResultPostProcessorExcludeByTableNameClosure(
        getTableName,
        this
      )
    )

  inline fun <reified T : DatabaseObject> excludeByColumns(noinline getColumns: (T) -> List<Column>) =
    DiffFilter(
      T::class.java,
      DefaultDiffResultPostProcessorExcludeByColumnsClosure(
        getColumns,
        this
      )
    )

  inline fun <reified T : DatabaseObject> excludeBySequenceName(noinline getSequenceName: (T) -> String?) =
    DiffFilter(
      T::class.java,
      DefaultDiffResultPostProcessorExcludeBySequenceNameClosure(
        getSequenceName,
        this
      )
    )
}
