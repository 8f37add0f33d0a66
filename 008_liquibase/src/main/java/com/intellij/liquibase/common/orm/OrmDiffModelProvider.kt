/*
 * Declares the extension point through which each ORM framework supplies the model side of a diff.
 * Every method has a default that answers as if the framework added nothing: no unique flags, no
 * foreign keys or unique constraints, no generated ids, an unknown Java type, and not-null only
 * for id attributes. The companion picks providers out of the registered extensions by framework.
 */
package com.intellij.liquibase.common.orm

import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy
import com.intellij.jpa.jpb.model.model.IdGeneratedStrategy
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpa.jpb.model.orm.ep.OrmProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.liquibase.common.JavaType
import com.intellij.liquibase.common.LiquibaseGenerationContext
import com.intellij.liquibase.common.UnknownType
import com.intellij.liquibase.common.ddl.model.JForeignKey
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

// Gives the diff model of an ORM framework's entities
interface OrmDiffModelProvider : OrmProvider {
  fun getNamingStrategy(project: Project): PhysicalNamingStrategy = PhysicalNamingStrategy.getInstance(project)

  fun getIdGenerationStrategy(ormEntityAttribute: OrmEntityAttribute, isDbSupportAutoIncrement: Boolean): IdGeneratedStrategy =
    IdGeneratedStrategy.NONE

  fun isUnique(ormAttribute: OrmEntityAttribute): Boolean = false

  /**
   * By default only ids are not null; every other attribute stays nullable unless a provider
   * overrides this.
   */
  fun isNotNull(ormAttribute: OrmEntityAttribute): Boolean = ormAttribute.isId

  fun getForeignKeys(context: LiquibaseGenerationContext, ormEntity: OrmEntity): List<JForeignKey> = emptyList()

  fun getUniqueConstraints(context: LiquibaseGenerationContext, tableName: String, ormEntity: OrmEntity?, allEntities: List<OrmEntity>): List<Index> =
    emptyList()

  fun getJavaType(context: LiquibaseGenerationContext, ormEntity: OrmEntity?, ormAttribute: OrmEntityAttribute): JavaType = UnknownType(ormAttribute.name)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmDiffModelProvider> = ExtensionPointName.create("com.intellij.liquibase.ormDiffModelProvider")

    @JvmStatic
    fun findForFramework(ormFramework: OrmFramework?): OrmDiffModelProvider? =
      EP_NAME.extensionList.firstOrNull { it.getFramework() == ormFramework }

    @JvmStatic
    fun getSupportedFrameworks(project: Project): List<OrmFramework> =
      EP_NAME.extensionList.filter { it.isFrameworkPresent(project) }.map { it.getFramework() }
  }
}
