/*
 * A playback command builds a new Spring Initializr project from JSON options and opens it in
 * place of the current project. doExecute parses the option text into NewSpringProjectDto, places
 * the project under the current project's base path and picks an SDK. On the EDT, inside a
 * write-intent read action, it validates the wizard steps and commits the builder into a freshly
 * created project. The companion helpers create and save that project, then open it while closing
 * the old one. A disposable made at the start is handed to the custom options step and disposed in
 * the finally block.
 */
package com.intellij.spring.boot.initializr.performancePlugin.commands

import com.intellij.ide.GeneralSettings
import com.intellij.ide.impl.NewProjectUtil
import com.intellij.ide.impl.OpenProjectTask
import com.intellij.ide.impl.ProjectUtil
import com.intellij.ide.impl.TrustedPaths
import com.intellij.ide.actions.ImportModuleAction
import com.intellij.ide.starters.shared.StarterSettings
import com.intellij.ide.util.newProjectWizard.AddModuleWizard
import com.intellij.ide.util.projectWizard.ModuleBuilder
import com.intellij.microservices.jvm.starters.WebStarterFrameworkVersion
import com.intellij.microservices.jvm.starters.wizard.WebStarterLibrariesStep
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.roots.ui.configuration.ModulesProvider
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.util.Disposer
import com.intellij.spring.boot.initializr.SpringInitializrModuleBuilder
import com.intellij.spring.boot.initializr.performancePlugin.commands.dto.BuildType
import com.intellij.spring.boot.initializr.performancePlugin.commands.dto.NewSpringProjectDto
import com.jetbrains.performancePlugin.commands.PerformanceCommandCoroutineAdapter
import com.jetbrains.performancePlugin.commands.SetupProjectSdkUtil
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateSpringProjectCommand(text: String, line: Int) : PerformanceCommandCoroutineAdapter(text, line) {

  companion object {
    const val NAME = "createSpringProject"
    const val PREFIX: String = "%" + NAME

    /**
     * The builder's result is asserted non-null, so a null project throws; the project is saved
     * before its compiler output is set to the out folder inside the project path, e.g.
     * /work/demo/out.
     */
    fun getNewProject(builder: ModuleBuilder, projectName: String, projectPath: Path): Project {
      val newProject = builder.createProject(projectName, projectPath.toString())!!
      newProject.save()
      NewProjectUtil.setCompilerOutputPath(newProject, projectPath.resolve("out").toString())
      return newProject
    }

    suspend fun runNewProject(projectPath: Path,
                              newProject: Project,
                              oldProject: Project,
                              context: PlaybackContext) {
      ProjectUtil.updateLastProjectLocation(projectPath)

      val projectName = projectPath.fileName.toString()

      val options = OpenProjectTask.build()
        .withProject(newProject)
        .withProjectName(projectName)
        .withProjectToClose(oldProject)

      // The path is marked trusted before the open call so that opening goes ahead without a trust
      // prompt.
      TrustedPaths.getInstance().setProjectPathTrusted(projectPath, true)

      GeneralSettings.getInstance().confirmOpenNewProject = 1
      ProjectManagerEx.getInstanceEx().openProjectAsync(projectPath, options)

      // Later playback commands act on context.project, so it is pointed at the new project here.
      context.project = newProject
    }
  }

  override suspend fun doExecute(context: PlaybackContext) {
    val disposable = Disposer.newDisposable()

    try {
      val project = context.project
      val optionLine = extractCommandArgument(PREFIX)
      val optionModel = deserializeOptionsFromJson(optionLine, NewSpringProjectDto::class.java)
      // basePath is asserted non-null; a base of /work and a projectName of demo give /work/demo.
      val projectPath = Path.of(project.basePath!!).resolve(optionModel.projectName)

      // An exact class match skips subclasses; first throws NoSuchElementException if no such
      // builder is registered.
      val springBuilder = ModuleBuilder.getAllBuilders().first {
        it::class.java == SpringInitializrModuleBuilder::class.java
      } as SpringInitializrModuleBuilder

      // The current project's SDK is used when no sdkObject is given or when setupOrDetectSdk
      // returns null.
      val jdkSdk = if (optionModel.sdkObject == null) {
        ProjectRootManager.getInstance(project).projectSdk
      } else {
        SetupProjectSdkUtil.setupOrDetectSdk(optionModel.sdkObject!!.sdkName,
                                             optionModel.sdkObject!!.sdkType,
                                             optionModel.sdkObject!!.sdkPath.toString())
        ?: ProjectRootManager.getInstance(project).projectSdk
      }

      // Inside apply, name and artifact belong to internalContext, while moduleJdk is set on the
      // builder itself.
      springBuilder.internalContext.apply {
        springBuilder.moduleJdk = jdkSdk
        name = optionModel.projectName
        artifact = optionModel.projectName
      }

      withContext(Dispatchers.EDT) {
        val newProject = writeIntentReadAction {
          val addModuleWizard = AddModuleWizard(null, projectPath.toString(),
                                                *ImportModuleAction.getProviders(project).toTypedArray())
          val newProject: Project = getNewProject(springBuilder, optionModel.projectName, projectPath)
          // A missing custom step fails the non-null assertion and throws.
          val customStep = springBuilder.getCustomOptionsStep(addModuleWizard.getWizardContext(), disposable)
          customStep!!.validate()

          springBuilder.internalContext.language = StarterSettings.JAVA_STARTER_LANGUAGE
          // valueOf throws IllegalArgumentException when buildType is not a BuildType constant
          // name.
          springBuilder.internalContext.projectType = BuildType.valueOf(optionModel.buildType).projectType

          springBuilder.createWizardSteps(addModuleWizard.wizardContext, ModulesProvider.EMPTY_MODULES_PROVIDER).forEach {
            if (it is WebStarterLibrariesStep) {
              // the framework version property is private, so it is set via reflection
              val version = WebStarterLibrariesStep::class.java.getDeclaredField("frameworkVersionProperty")
              version.isAccessible = true
              val frameworkVersion = version.get(it) as GraphProperty<WebStarterFrameworkVersion?>
              // The same version string is passed as the first two arguments.
              frameworkVersion.set(WebStarterFrameworkVersion(optionModel.frameworkVersion, optionModel.frameworkVersion, false))
            }
            it.validate()
          }
          // Commit runs only after every step has validated, so it reads the fully configured
          // context.
          springBuilder.commit(newProject, null, ModulesProvider.EMPTY_MODULES_PROVIDER)
          newProject
        }
        // The project is opened after the action has returned it, still on the EDT, with the
        // current project passed as the one to close.
        runNewProject(projectPath, newProject, project, context)
      }
    }
    finally {
      // Disposal runs even when a step throws, which releases whatever the custom options step
      // registered.
      Disposer.dispose(disposable)
    }
  }

  override fun getName(): String {
    return NAME
  }
}
