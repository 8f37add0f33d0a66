package com.intellij.database.console.session

/** Listens to the state of database sessions. */
interface DatabaseSessionStateListener {
  fun stateChanged(session: DatabaseSession) {}
}
