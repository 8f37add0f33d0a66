package com.intellij.liquibase.common

object LiquibaseCreator {
  // How object names are quoted in a written change log
  enum class ObjectQuotingStrategy { LEGACY, QUOTE_ALL_OBJECTS, QUOTE_ONLY_RESERVED_WORDS }
}
