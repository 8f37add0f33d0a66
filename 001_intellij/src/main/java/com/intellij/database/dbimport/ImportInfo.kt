package com.intellij.database.dbimport

import com.intellij.database.dataSource.LocalDataSource

/** What an import does: the source file, the target table of the data source (an existing one or one to create), each
 *  target column with its type and the rows of values for them. */
class ImportInfo(val source: String, val tableName: String, val columns: List<Pair<String, String>>,
                 val rows: List<List<String?>> = emptyList(), val dataSource: LocalDataSource? = null, val existing: Boolean = false)
