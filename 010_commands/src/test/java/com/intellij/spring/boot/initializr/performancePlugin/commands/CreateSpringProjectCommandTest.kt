/*
 * Drives the performance plugin's %createSpringProject command with JSON options and checks what
 * it does. It checks the new project, opened in place of the old one, in a folder under the base
 * path. It also checks the new-project prompt setting and the Spring Initializr builder's name,
 * artifact, build type, framework version, language and JDK. Leaving out buildType makes the
 * command fail with an IllegalArgumentException that names BuildType.
 */
package com.intellij.spring.boot.initializr.performancePlugin.commands

import com.intellij.ide.GeneralSettings
import com.intellij.ide.plugins.PluginHost
import com.intellij.ide.starters.shared.StarterSettings
import com.intellij.ide.util.projectWizard.ModuleBuilder
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.spring.boot.initializr.SpringInitializrModuleBuilder
import com.jetbrains.performancePlugin.CommandProvider
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class CreateSpringProjectCommandTest {
  @TempDir
  lateinit var base: Path

  private fun run(context: PlaybackContext, options: String) {
    // Finds the provider that knows the command, creates the command from its full text and waits
    // up to 30 seconds for it.
    val provider = PluginHost.get().extensions<CommandProvider>("com.jetbrains.performancePlugin.commandProvider")
      .first { it.commands.containsKey("%createSpringProject") }
    provider.commands.getValue("%createSpringProject").create("%createSpringProject $options", 1)
      .execute(context).get(30, TimeUnit.SECONDS)
  }

  @Test
  fun createsAndOpensSpringProject() {
    val old = HostProject("old", base.toString())
    val context = PlaybackContext(old)
    run(context, """{"projectName":"demo","buildType":"GRADLE_KOTLIN","frameworkVersion":"3.4.1",
                    "sdkObject":{"sdkName":"jdk-17","sdkType":"JavaSDK","sdkPath":"/opt/jdk17"}}""")

    // After the command, the context holds the newly created project.
    val created = context.project
    assertEquals("demo", created.name)
    // The project folder is the base path joined with projectName.
    assertEquals(base.resolve("demo").toString(), created.basePath)
    assertTrue(Files.isDirectory(base.resolve("demo")))
    val open = ProjectManagerEx.getInstanceEx().openProjects.toList()
    assertTrue(created in open)
    assertFalse(old in open)
    assertEquals(1, GeneralSettings.getInstance().confirmOpenNewProject)

    val builder = ModuleBuilder.getAllBuilders().filterIsInstance<SpringInitializrModuleBuilder>().single()
    val starter = builder.internalContext
    // Name and artifact both come from projectName; GRADLE_KOTLIN maps to the id gradle-kotlin.
    assertEquals(listOf("demo", "demo", "gradle-kotlin", "3.4.1"),
                 listOf(starter.name, starter.artifact, starter.projectType.id, starter.frameworkVersion.id))
    assertEquals(StarterSettings.JAVA_STARTER_LANGUAGE, starter.language)
    assertTrue(builder.moduleJdk.toString().startsWith("jdk-17"))

    // Without buildType the command's future fails, and get wraps the cause in an
    // ExecutionException.
    val error = assertThrows(ExecutionException::class.java) {
      run(PlaybackContext(old), """{"projectName":"nobuild","frameworkVersion":"3.4.1"}""")
    }
    assertTrue(error.cause is IllegalArgumentException, error.toString())
    assertTrue(error.cause!!.message!!.contains("BuildType"), error.cause!!.message)
  }
}
