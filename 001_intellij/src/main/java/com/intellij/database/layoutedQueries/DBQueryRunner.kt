package com.intellij.database.layoutedQueries

import com.intellij.database.remote.jdbc.RemoteResultSet
import java.sql.ResultSet

/** A query being run; gives access to what lies under it (the JDBC result set as "jdbc-result-set"). */
class DBQueryRunner<T>(private val resultSet: ResultSet) {
  @Suppress("UNCHECKED_CAST")
  fun <S> getSpecificService(type: Class<S>, name: String): S? =
    if (name == "jdbc-result-set" && type == RemoteResultSet::class.java) RemoteResultSet.of(resultSet) as S
    else null
}
