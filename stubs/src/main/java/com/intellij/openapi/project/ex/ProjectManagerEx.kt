// Stand-in for the IDE's project manager: keeps the projects opened.
package com.intellij.openapi.project.ex

import com.intellij.ide.impl.OpenProjectTask
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

open class ProjectManagerEx {
  private val projects = CopyOnWriteArrayList<Project>()

  val openProjects: Array<Project> get() = projects.toTypedArray()

  open suspend fun openProjectAsync(projectStoreBaseDir: Path, options: OpenProjectTask): Project? {
    // Ignores the directory and opens no project from disk; without options.project it gives null.
    val project = options.project ?: return null
    options.projectToClose?.let { projects.remove(it) }
    projects.add(project)
    return project
  }

  companion object {
    @JvmStatic
    fun getInstanceEx(): ProjectManagerEx = ApplicationManager.getApplication().getService(ProjectManagerEx::class.java)
  }
}
