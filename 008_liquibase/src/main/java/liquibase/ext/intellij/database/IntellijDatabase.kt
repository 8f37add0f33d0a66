package liquibase.ext.intellij.database

import liquibase.database.core.MockDatabase

// The model side of a diff as a Liquibase database: the schemas it spans
open class IntellijDatabase(val allSchemaNames: List<String> = emptyList()) : MockDatabase()
