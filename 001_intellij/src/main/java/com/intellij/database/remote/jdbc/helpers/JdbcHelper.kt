package com.intellij.database.remote.jdbc.helpers

/** Database specific help that the remote JDBC process loads with the driver. */
interface JdbcHelper
