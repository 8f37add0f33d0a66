package com.intellij.database.dbimport

/** What an import does: the source file, the target table and the target column of each source column. */
class ImportInfo(val source: String, val tableName: String, val columns: List<Pair<String, String>>)
