/*
 * Links string values in Spring Data JDBC mapping annotations to database schemas, tables and
 * columns, so they can be resolved and completed. Each registered provider passes a variant
 * supplier to ORMReferencesUtil. Every supplier first finds a data source through getDataSource
 * and returns an empty list when there is none. The column suppliers then take their candidate
 * tables from getTablesInfo, which reads the class's table mapping or, for an embedded class,
 * collects the tables of the entities that embed it.
 */
package com.intellij.spring.data.jpa.jdbc

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.database.psi.DbColumn
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbElement
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.psi.DbTable
import com.intellij.jam.JamService
import com.intellij.jpa.JpaMessages
import com.intellij.jpa.ORMReferencesUtil
import com.intellij.jpa.ORMReferencesUtil.TableInfo
import com.intellij.jpa.jpb.model.liquibase.ns.CamelCaseToUnderscoresNamingStrategy
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.patterns.StandardPatterns.string
import com.intellij.patterns.uast.injectionHostUExpression
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.PsiWildcardType
import com.intellij.psi.registerUastReferenceProvider
import com.intellij.psi.uastInjectionHostReferenceProvider
import com.intellij.spring.data.jdbc.jam.SpringDataJdbcTable
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmFramework
import org.jetbrains.uast.UAnnotationUtils
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UVariable
import org.jetbrains.uast.getParentOfType

class SpringDataJdbcReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    // The schema attribute of @Table is resolved against schema variants, using the schema lookup
    // presentation and the schema-specific unresolved message.
    registrar.registerUastReferenceProvider(
      injectionHostUExpression().annotationParams("org.springframework.data.relational.core.mapping.Table", string().oneOf("schema")),
      uastInjectionHostReferenceProvider { uElement, psiInjectionHost -> ORMReferencesUtil.getStringBasedReferences(SpringDataJdbcOrmFramework, psiInjectionHost, ::provideSchemas, ORMReferencesUtil.SCHEMA_LOOKUP_MAPPER, JpaMessages.message("cannot.resolve.schema.0")) }
    )

    // The name and value attributes of @Table share one provider, because both hold the table
    // name.
    registrar.registerUastReferenceProvider(
      injectionHostUExpression().annotationParams("org.springframework.data.relational.core.mapping.Table", string().oneOf("name", "value")),
      uastInjectionHostReferenceProvider { uElement, psiInjectionHost -> ORMReferencesUtil.getTableReferences(SpringDataJdbcOrmFramework, psiInjectionHost, ::provideTables) }
    )

    // Column names are offered from the tables mapped to the class that owns the annotated
    // element.
    registrar.registerUastReferenceProvider(
      injectionHostUExpression().annotationParams("org.springframework.data.relational.core.mapping.Column", string().oneOf("value")),
      uastInjectionHostReferenceProvider { uElement, psiInjectionHost -> ORMReferencesUtil.getStringBasedReferences(SpringDataJdbcOrmFramework, psiInjectionHost, ::provideColumns, ::mapColumn, JpaMessages.message("cannot.resolve.column.0")) }
    )

    // idColumn and keyColumn are resolved against the tables of the collection's element type, not
    // the enclosing class.
    registrar.registerUastReferenceProvider(
      injectionHostUExpression().annotationParams("org.springframework.data.relational.core.mapping.MappedCollection", string().oneOf("idColumn", "keyColumn")),
      uastInjectionHostReferenceProvider { uElement, psiInjectionHost -> ORMReferencesUtil.getStringBasedReferences(SpringDataJdbcOrmFramework, psiInjectionHost, ::provideMappedCollectionColumns, ::mapColumn, JpaMessages.message("cannot.resolve.column.0")) }
    )
  }

  /**
   * Passes the current schema attribute of the same annotation along with the data source; yields
   * nothing outside an annotation or without a data source.
   */
  internal fun provideSchemas(uElement: UElement): Collection<DbElement> {
    val psiTableAnnotationEntry = UAnnotationUtils.getContainingAnnotationEntry(uElement) ?: return emptyList()
    val dataSource = getDataSource(uElement) ?: return emptyList()
    return ORMReferencesUtil.getSchemaVariants(listOf(dataSource), ORMReferencesUtil.getStringParameter(psiTableAnnotationEntry.first, "schema"))
  }

  internal fun provideTables(uElement: UElement): Collection<DbTable> {
    val psiTableAnnotationEntry = UAnnotationUtils.getContainingAnnotationEntry(uElement) ?: return emptyList()
    val dataSource = getDataSource(uElement) ?: return emptyList()
    return ORMReferencesUtil.getTableVariants(listOf(dataSource), ORMReferencesUtil.getStringParameter(psiTableAnnotationEntry.first, "schema"))
  }

  internal fun provideColumns(uElement: UElement): Collection<DbColumn> {
    val dataSource = getDataSource(uElement) ?: return emptyList()
    val targetClass = ORMReferencesUtil.getTargetClass(uElement) ?: return emptyList()

    return getTablesInfo(targetClass).flatMap { tableInfo -> ORMReferencesUtil.getColumnVariants(listOf(dataSource), tableInfo) { it } }
  }

  internal fun provideMappedCollectionColumns(uElement: UElement): Collection<DbColumn> {
    val dataSource = getDataSource(uElement) ?: return emptyList()
    // The annotation sits on a field or parameter, whose declared type names the mapped entity.
    val parentVariable = uElement.getParentOfType<UVariable>(true) ?: return emptyList()
    val psiType = parentVariable.typeReference?.type ?: return emptyList()

    // Primitive and array types have no class to map, so they yield no columns.
    var type = psiType as? PsiClassType ?: return emptyList()

    // for generic collections the columns belong to the last type argument
    if (type.parameterCount > 0) {
      // Map<String, Item> gives Item, and List<? extends Item> gives the bound Item; an unbounded
      // wildcard has no bound, the cast fails and nothing is offered.
      type = type.parameters.last()?.let { if (it is PsiWildcardType) it.bound else it } as? PsiClassType ?: return emptyList()
    }

    val targetClass = type.resolve() ?: return emptyList()

    return getTablesInfo(targetClass).flatMap { tableInfo -> ORMReferencesUtil.getColumnVariants(listOf(dataSource), tableInfo) { it } }
  }

  /**
   * Columns get the column presentation; any other element falls back to the schema presentation.
   */
  internal fun mapColumn(dbElement: DbElement): LookupElement = if (dbElement is DbColumn) ORMReferencesUtil.COLUMN_LOOKUP_MAPPER.apply(dbElement)
  else ORMReferencesUtil.SCHEMA_LOOKUP_MAPPER.apply(dbElement)

  /**
   * Prefers the default data source of the class's ORM unit and otherwise uses the project's data
   * source only when there is exactly one; with several and no configured default it returns null.
   */
  private fun getDataSource(uElement: UElement): DbDataSource? {
    val targetClass = ORMReferencesUtil.getTargetClass(uElement) ?: return null
    val dbPsiFacade = DbPsiFacade.getInstance(targetClass.project)

    val ormUnit = OrmUtil.getOrmUnitForPsiClass(SpringDataJdbcOrmFramework, targetClass)

    if (ormUnit != null) ormUnit.defaultDataSourceId?.let {
      val dataSource = dbPsiFacade.findDataSource(it)
      // A configured id that no longer matches a data source falls through to the
      // single-data-source fallback.
      if (dataSource != null) return dataSource
    }

    return if (dbPsiFacade.dataSources.size == 1) dbPsiFacade.dataSources[0] else null
  }

  private fun getTablesInfo(psiClass: PsiClass): List<TableInfo> {
    val jamService = JamService.getJamService(psiClass.project)
    val springDataJdbcTable = jamService.getJamElement(psiClass, SpringDataJdbcTable.META)

    // Without a table mapping, the class may be an embedded type, whose columns live in its
    // owners' tables.
    if (springDataJdbcTable == null) {
      // an embedded class takes its tables from the entities that embed it
      val ormSearcher = OrmSearcher.getForFramework(SpringDataJdbcOrmFramework)
      val ormEntity = ormSearcher.findOrCreateEmbeddedEntity(psiClass)
      val embeddedOwners = ormEntity?.let { ormSearcher.findEmbeddedEntityOwner(it) }

      // With no embedding owners the class is treated as an entity with a derived table name.
      if (!embeddedOwners.isNullOrEmpty()) {
        val tableInfos = mutableListOf<TableInfo>()

        // Owners are resolved recursively, so nested embeddings reach the outermost entity tables;
        // owners whose class pointer no longer resolves are skipped.
        embeddedOwners.keys.mapNotNull { it.classPsiPointer?.element }.forEach { tableInfos.addAll(getTablesInfo(it)) }

        return tableInfos
      }
    }

    val schemaName = springDataJdbcTable?.schemaName
    // An explicit table name wins; otherwise the name is derived from the class name by the naming
    // strategy, and the schema stays null.
    val tableName = springDataJdbcTable?.tableName ?: CamelCaseToUnderscoresNamingStrategy.toTableName(psiClass.name)!!

    return listOf(TableInfo(tableName, schemaName, null))
  }
}
