// Stand-in for the IDE's project helpers: the modules of a project.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager

object ProjectUtil {
  @JvmStatic
  fun getModules(project: Project): List<Module> = ModuleManager.getInstance(project).modules.toList()
}
