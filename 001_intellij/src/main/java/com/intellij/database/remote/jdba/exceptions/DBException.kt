package com.intellij.database.remote.jdba.exceptions

/** An error the server gave, with its own code. */
class DBException(message: String, val vendorErrorCode: Int) : RuntimeException(message)
