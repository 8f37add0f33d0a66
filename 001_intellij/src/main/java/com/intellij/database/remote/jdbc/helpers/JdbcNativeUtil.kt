package com.intellij.database.remote.jdbc.helpers

/** Native helpers of the remote JDBC process (its jar goes on the process's class path). */
object JdbcNativeUtil
