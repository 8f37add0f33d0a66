// Stand-in for the JPA plugin's ORM reference helpers: names in mapping annotations that refer to the schemas, tables
// and columns of a data source's model.
package com.intellij.jpa

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbColumn
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbElement
import com.intellij.database.psi.DbTable
import com.intellij.database.psi.allObjects
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.psi.*
import org.jetbrains.uast.UAnnotation
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UElement
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.toUElement
import java.util.function.Function

object ORMReferencesUtil {
  // A reference from ORM mapping code to a database object (a table or a column) of a data source
  open class DataSourceRelatedReference<T : PsiElement>(element: T, val ormFramework: OrmFramework, val name: String) : PsiReferenceBase<T>(element) {
    override fun resolve(): PsiElement? = null
  }

  /** A name in a string literal: it resolves to the database objects of that name (case-insensitively) among the variants. */
  class DbElementReference(host: PsiLanguageInjectionHost, ormFramework: OrmFramework, private val dbElements: () -> Collection<DbElement>,
                           private val lookupMapper: Function<in DbElement, LookupElement>, private val messagePattern: String) :
    DataSourceRelatedReference<PsiLanguageInjectionHost>(host, ormFramework, ElementManipulators.getValueText(host)), PsiPolyVariantReference {
    override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> =
      dbElements().filter { it.name.equals(name, true) }.map { ResolveResult { it } }.toTypedArray()

    override fun resolve(): PsiElement? = multiResolve(false).singleOrNull()?.element

    override fun getVariants(): Array<Any> = dbElements().map { lookupMapper.apply(it) }.toTypedArray()

    /** The message for a name that does not resolve; {0} is the name. */
    fun getUnresolvedMessagePattern(): String = messagePattern
  }

  /** A table by its name, schema and catalog. */
  class TableInfo(val tableName: String, val schemaName: String?, val catalogName: String?)

  @JvmField
  val SCHEMA_LOOKUP_MAPPER: Function<DbElement, LookupElement> = Function { LookupElementBuilder.create(it, it.name).withTypeText(it.kind.name()) }

  @JvmField
  val TABLE_LOOKUP_MAPPER: Function<DbElement, LookupElement> = Function { LookupElementBuilder.create(it, it.name).withTypeText(it.dasParent?.name) }

  @JvmField
  val COLUMN_LOOKUP_MAPPER: Function<DbColumn, LookupElement> = Function { LookupElementBuilder.create(it, it.name).withTypeText(it.dasParent?.name) }

  @JvmStatic
  fun getStringBasedReferences(framework: OrmFramework, host: PsiLanguageInjectionHost, variants: (UElement) -> Collection<DbElement>,
                               lookupMapper: Function<in DbElement, LookupElement>, unresolvedMessagePattern: String): Array<PsiReference> {
    val uElement = host.toUElement() ?: return PsiReference.EMPTY_ARRAY
    return arrayOf(DbElementReference(host, framework, { variants(uElement) }, lookupMapper, unresolvedMessagePattern))
  }

  @JvmStatic
  fun getTableReferences(framework: OrmFramework, host: PsiLanguageInjectionHost, tables: (UElement) -> Collection<DbTable>): Array<PsiReference> =
    getStringBasedReferences(framework, host, tables, TABLE_LOOKUP_MAPPER, JpaMessages.message("cannot.resolve.table.0"))

  private fun objects(dataSources: List<DbDataSource>): Sequence<DasObject> = allObjects(dataSources.flatMap { it.modelRoots })

  /** The schemas of the data sources, all of them: the name given is matched by the reference. */
  @JvmStatic
  fun getSchemaVariants(dataSources: List<DbDataSource>, schemaName: String?): Collection<DbElement> =
    objects(dataSources).filterIsInstance<DbElement>().filter { it.kind == ObjectKind.SCHEMA }.toList()

  /** The tables of the data sources, of the named schema only when a schema is given. */
  @JvmStatic
  fun getTableVariants(dataSources: List<DbDataSource>, schemaName: String?): Collection<DbTable> =
    objects(dataSources).filterIsInstance<DbTable>().filter { schemaName == null || it.dasParent?.name.equals(schemaName, true) }.toList()

  /** The columns of the table that the info names, each mapped by the function (null: left out). */
  @JvmStatic
  fun <T> getColumnVariants(dataSources: List<DbDataSource>, tableInfo: TableInfo, mapper: (DbColumn) -> T?): List<T> =
    getTableVariants(dataSources, tableInfo.schemaName).filter { it.name.equals(tableInfo.tableName, true) }
      .flatMap { it.getDasChildren(ObjectKind.COLUMN).filter(DbColumn::class.java).toList() }.mapNotNull(mapper)

  /** The string value of an annotation's attribute. */
  @JvmStatic
  fun getStringParameter(annotation: UAnnotation, name: String): String? = annotation.javaPsi?.let { AnnotationUtil.getStringAttributeValue(it, name) }

  /** The class that the element's annotation maps: the class it is in. */
  @JvmStatic
  fun getTargetClass(uElement: UElement): PsiClass? = getParentOfType(uElement, UClass::class.java)?.javaPsi
}
