package com.intellij.spring.data.jdbc.orm

import com.intellij.jpa.jpb.model.liquibase.ns.CamelCaseToUnderscoresNamingStrategy
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.spring.data.jdbc.hasSpringDataJdbcSupport

/** The Spring Data JDBC side of the ORM extension points. */
interface AbstractSpringDataJdbcOrmProvider : OrmProvider {
  val isEnabled: Boolean get() = true

  override fun getFramework(): OrmFramework = SpringDataJdbcOrmFramework

  override fun isFrameworkPresent(project: Project): Boolean = ProjectUtil.getModules(project).any { it.hasSpringDataJdbcSupport() }
}

/** Spring Data JDBC's default naming: camel case to lower case with underscores. */
fun applyNamingStrategy(name: String): String = CamelCaseToUnderscoresNamingStrategy.toTableName(name) ?: name

/** The column of a plain attribute or an aggregate reference, as the mapping provider names it. */
fun getColumnName(attr: OrmEntityAttribute): String = OrmMappingProvider.getForFramework(SpringDataJdbcOrmFramework).getColumnName(attr, null)!!
