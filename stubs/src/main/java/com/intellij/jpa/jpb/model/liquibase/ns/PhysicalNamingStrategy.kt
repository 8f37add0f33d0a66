// Stand-in for JPA Buddy's physical naming strategy (Hibernate's, Spring Boot's default: camel case to underscores).
package com.intellij.jpa.jpb.model.liquibase.ns

import com.intellij.openapi.project.Project

interface PhysicalNamingStrategy {
  fun toColumnName(name: String?): String?

  fun toTableName(name: String?): String? = toColumnName(name)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PhysicalNamingStrategy = CamelCaseToUnderscoresNamingStrategy
  }
}
