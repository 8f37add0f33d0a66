// Stand-in for the IDE's suspending write command: the action runs at once.
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

suspend fun <T> writeCommandAction(project: Project, commandName: String, action: () -> T): T = action()
