package com.intellij.database.run.session

/** A session shown to the user: what it is connected to and its name. */
interface VisibleSession<T> {
  val target: T

  val displayName: String
}
