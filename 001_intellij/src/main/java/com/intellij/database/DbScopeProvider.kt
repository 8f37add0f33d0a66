package com.intellij.database

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** The application-wide coroutine scope of the database tools. */
class DbScopeProvider {
  val cs: CoroutineScope = CoroutineScope(SupervisorJob())
}
