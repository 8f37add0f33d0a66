/*
 * Per-project display options for the beans view. By default the side panel, module grouping and
 * library beans are shown, test beans are hidden, and compact mode is off.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class BeansViewSettings {
  var isShowSidePanel: Boolean = true
  var isCompactMode: Boolean = false
  var isShowModules: Boolean = true
  var isShowFromLibraries: Boolean = true
  var isShowFromTests: Boolean = false

  companion object {
    fun getInstance(project: Project): BeansViewSettings = project.service()
  }
}
