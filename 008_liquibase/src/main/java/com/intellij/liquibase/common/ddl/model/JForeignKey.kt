package com.intellij.liquibase.common.ddl.model

import liquibase.structure.core.ForeignKeyConstraintType

// A foreign key of the model side of a diff
class JForeignKey(val name: String, val primaryKeyTable: JTable, val foreignKeyTable: JTable, val deleteRule: ForeignKeyConstraintType) {
  val primaryKeyColumns: MutableList<String> = mutableListOf()
  val foreignKeyColumns: MutableList<String> = mutableListOf()
}
