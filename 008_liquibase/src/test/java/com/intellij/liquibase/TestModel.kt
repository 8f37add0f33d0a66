/*
 * Test helpers. One gives a project a Liquibase library: a class root under dir/lib holding a file
 * at the path of Liquibase's command-line main class. The other creates the one class registered
 * under an extension kind.
 */
package com.intellij.liquibase

import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

// A Liquibase library in the project: a class root holding Liquibase's main class
fun addLiquibaseLibrary(project: Project, dir: File) {
  // An empty file stands at the path of Liquibase's main class, so the library root has that class
  // path.
  File(dir, "lib/liquibase/integration/commandline/Main.class").apply { parentFile.mkdirs(); writeText("") }
  val root = LocalFileSystem.getInstance().findFileByIoFile(File(dir, "lib"))!!
  ProjectRootManager.getInstance(project).libraries += object : Library {
    override fun getName() = "org.liquibase:liquibase-core:4.33.0"
    override fun getFiles(rootType: OrderRootType): Array<VirtualFile> = arrayOf(root)
  }
}

/**
 * single() fails unless exactly one registration of that kind names the class; the created object
 * is cast to it.
 */
fun <T> registered(kind: String, type: Class<T>): T =
  type.cast(PluginHost.get().create(PluginHost.get().registrations(kind).single { it.className == type.name }.className, null))
