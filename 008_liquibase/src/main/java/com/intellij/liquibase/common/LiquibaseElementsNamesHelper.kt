/*
 * Builds constraint names from a table and its columns after mapping each part through the
 * project's naming strategy.
 */
package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy

// Names of generated constraints: FK_<TABLE>_ON_<COLUMNS>, UC_<TABLE>_<COLUMNS>
class LiquibaseElementsNamesHelper(private val context: LiquibaseGenerationContext) {
  /**
   * A part the strategy maps to null stays as it is, and every part is uppercased: order with
   * [user_id] gives FK_ORDER_ON_USER_ID when the names are kept.
   */
  private fun part(name: String) = (PhysicalNamingStrategy.getInstance(context.project).toColumnName(name) ?: name).uppercase()

  fun foreignKeyConstraintName(tableName: String, columns: List<String>): String =
    "FK_${part(tableName)}_ON_${columns.joinToString("_") { part(it) }}"

  fun generateUniqueConstraintName(tableName: String, columns: Set<String>): String =
    "UC_${part(tableName)}_${columns.joinToString("_") { part(it) }}"
}
