/*
 * Registers the create-Spring-project command under its prefix. It builds a new command object
 * from the command text and line each time the command is used.
 */
package com.intellij.spring.boot.initializr.performancePlugin.commands

import com.jetbrains.performancePlugin.CommandProvider
import com.jetbrains.performancePlugin.CreateCommand

class SpringInitializrCommandProvider : CommandProvider {
  override fun getCommands(): Map<String, CreateCommand> =
    mapOf(CreateSpringProjectCommand.PREFIX to CreateCommand { text, line -> CreateSpringProjectCommand(text, line) })
}
