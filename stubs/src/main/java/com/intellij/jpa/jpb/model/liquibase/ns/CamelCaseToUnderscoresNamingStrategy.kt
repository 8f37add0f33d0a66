// Stand-in for JPA Buddy's camel-case-to-underscores naming strategy.
package com.intellij.jpa.jpb.model.liquibase.ns

object CamelCaseToUnderscoresNamingStrategy : PhysicalNamingStrategy {
  override fun toColumnName(name: String?): String? =
    name?.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2")?.replace('.', '_')?.lowercase()
}
