package com.intellij.liquibase.common.ddl.model

// A table of the model side of a diff
class JTable(val name: String, val schema: String?, val catalog: String?)
