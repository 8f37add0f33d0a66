// Stand-in for JPA Buddy's cancellable progress task.
package com.intellij.jpa.jpb.model.core.util

interface CanceledProgressAction<T> {
  val progressTitle: String

  fun compute(): T

  fun completeIndicatorText(timerIdx: Int): String
}
