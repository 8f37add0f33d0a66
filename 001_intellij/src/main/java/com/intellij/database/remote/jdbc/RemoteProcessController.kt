package com.intellij.database.remote.jdbc

/** The controls of a running remote JDBC process. */
interface RemoteProcessController {
  fun setAuthenticatorPassword(name: String, password: CharArray)
}
