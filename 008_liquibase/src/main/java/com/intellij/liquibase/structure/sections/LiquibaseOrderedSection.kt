package com.intellij.liquibase.structure.sections

// A structure element with a place among its siblings
interface LiquibaseOrderedSection {
  val order: Int
}
