/*
 * Builds the beans tool window content: a view running in a child of the project service's
 * coroutine scope. The view is set up before it is added to the window and started only after
 * that.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.platform.util.coroutines.childScope
import java.awt.BorderLayout

class BeansToolWindowFactory : ToolWindowFactory {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    val view = BeansView(project, BeansViewService.getInstance(project).coroutineScope.childScope("BeansView"), toolWindow)
    view.setup()
    toolWindow.component.add(view, BorderLayout.CENTER)
    view.start()
  }
}
