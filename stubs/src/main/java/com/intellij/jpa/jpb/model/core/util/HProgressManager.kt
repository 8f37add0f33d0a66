// Stand-in for JPA Buddy's progress manager: runs the task at once on the calling thread.
package com.intellij.jpa.jpb.model.core.util

import com.intellij.openapi.project.Project

class HProgressManager {
  fun <T> runProcessWithCanceledProgressSynchronously(action: CanceledProgressAction<T>): T = action.compute()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): HProgressManager = project.getService(HProgressManager::class.java)
  }
}
