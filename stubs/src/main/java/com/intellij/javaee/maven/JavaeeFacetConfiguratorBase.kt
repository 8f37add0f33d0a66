// Stand-in for the IDE's Maven importer base of Java EE facets: on import it adds the facet settings, builds the
// exploded and archive artifacts and bundles the project's dependencies (other modules, libraries) into them.
package com.intellij.javaee.maven

import com.intellij.javaee.facet.JavaeeFacetType
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.packaging.artifacts.ArtifactType
import com.intellij.packaging.elements.ArtifactRootElement
import com.intellij.packaging.elements.CompositePackagingElement
import com.intellij.packaging.elements.PackagingElementFactory
import com.intellij.packaging.impl.elements.ArchivePackagingElement
import com.intellij.packaging.impl.elements.ArtifactPackagingElement
import com.intellij.packaging.impl.elements.FileCopyPackagingElement
import com.intellij.platform.workspace.jps.entities.FacetEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.util.PathUtil
import com.intellij.util.descriptors.ConfigFileItem
import com.intellij.util.descriptors.ConfigFileMetaData
import org.jdom.Element
import org.jetbrains.idea.maven.model.MavenArtifact
import org.jetbrains.idea.maven.project.MavenProject
import org.jetbrains.idea.maven.project.MavenProjectsTree
import org.jetbrains.idea.maven.utils.MavenJDOMUtil
import java.io.File

abstract class JavaeeFacetConfiguratorBase(
  protected val myPluginGroupID: String,
  protected val myPluginArtifactID: String,
  protected val myPackaging: String,
  protected val myFacetType: JavaeeFacetType<*, *>,
  protected val myDefaultFacetName: String,
) {
  protected abstract fun createWorkspaceEntity(module: ModuleEntity.Builder): WorkspaceEntity.Builder<*>

  abstract fun reimportFacet(storage: MutableEntityStorage, project: Project, moduleName: String, sourceRoots: Array<String>,
                             artifactModel: JavaeeImporterArtifacts, mavenTree: MavenProjectsTree, mavenProject: MavenProject,
                             mavenProjectToModuleName: Map<MavenProject, String>, postTasks: MutableList<JavaeePostTask>)

  protected abstract fun getArtifactType(exploded: Boolean): ArtifactType

  protected open fun reimportJavaeeFacet(storage: MutableEntityStorage, project: Project, moduleName: String, sourceRoots: Array<String>,
                                         artifactModel: JavaeeImporterArtifacts, facet: JavaeeFacetImpostor, facetName: String,
                                         mavenTree: MavenProjectsTree, mavenProject: MavenProject,
                                         mavenProjectToModuleName: Map<MavenProject, String>, postTasks: MutableList<JavaeePostTask>) {
    val module = storage.entities(ModuleEntity::class.java).first { it.name == moduleName }
    storage.addEntity(createWorkspaceEntity(module as ModuleEntity.Builder))

    val explodedRoot = ArtifactRootElement<Any>()
    prepareRootElement(project, moduleName, facetName, mavenProject, explodedRoot)
    val exploded = artifactModel.addArtifact("$moduleName:$myPackaging exploded", getArtifactType(true), explodedRoot, getExplodedPath(mavenProject))
    val archiveRoot = ArtifactRootElement<Any>()
    archiveRoot.addOrFindChild(ArchivePackagingElement(getTargetName(mavenProject) + "." + myPackaging)).addOrFindChild(ArtifactPackagingElement(exploded.name))
    artifactModel.addArtifact("$moduleName:$myPackaging", getArtifactType(false), archiveRoot, getArchiveOutputPath(mavenProject))

    val dependencies = mavenProject.dependencies.filter { it.scope == null || it.scope == "compile" || it.scope == "runtime" }
    for (depArtifact in dependencies) {
      val withConflict = dependencies.count { it.artifactId == depArtifact.artifactId } > 1
      val depProject = mavenTree.findProject(depArtifact)
      val depModuleName = depProject?.let { mavenProjectToModuleName[it] }
      if (depProject != null && depModuleName != null) {
        val jarFileName = getJarFileNameForModule(mavenProject, depArtifact, depProject, withConflict)
        if (!addFacetDependency(storage, project, artifactModel, mavenProject, exploded, depModuleName, depArtifact, jarFileName)) {
          addModuleDependency(project, artifactModel, mavenProject, exploded, depModuleName, depArtifact, jarFileName)
        }
      }
      else {
        addLibraryDependency(project, mavenProject, exploded, JavaeeFacetLibraryWrapper(depArtifact.libraryName),
                             arrayOf(VfsUtilCore.pathToUrl(depArtifact.path)), depArtifact,
                             getJarFileNameForLibrary(mavenProject, depArtifact, withConflict))
      }
    }
  }

  protected open fun prepareRootElement(project: Project, moduleName: String, facetName: String, mavenProject: MavenProject,
                                        rootElement: CompositePackagingElement<*>) {
  }

  protected open fun getExplodedPath(p: MavenProject): String = makePath(p, p.buildDirectory, p.finalName)

  protected open fun getArchiveOutputPath(p: MavenProject): String = makePath(p, p.buildDirectory)

  protected open fun getTargetName(p: MavenProject): String = p.finalName

  protected open fun getJarFileNameForLibrary(mavenProject: MavenProject, mavenArtifact: MavenArtifact, withConflict: Boolean): String =
    mavenArtifact.file.name

  protected open fun getJarFileNameForModule(mavenProject: MavenProject, depArtifact: MavenArtifact, depProject: MavenProject,
                                             withConflict: Boolean): String = depProject.finalName + "." + depArtifact.extension

  protected open fun addFacetDependency(storage: MutableEntityStorage, project: Project, artifactModel: JavaeeImporterArtifacts,
                                        mavenProject: MavenProject, artifact: JavaeeImporterArtifact, depModuleName: String,
                                        depArtifact: MavenArtifact, jarFileName: String): Boolean = false

  protected open fun addModuleDependency(project: Project, artifactModel: JavaeeImporterArtifacts, mavenProject: MavenProject,
                                         artifact: JavaeeImporterArtifact, depModuleName: String, depArtifact: MavenArtifact,
                                         jarFileName: String) {
    doAddModuleDependency(project, mavenProject, artifact, depModuleName, depArtifact, jarFileName, "/")
  }

  protected open fun addLibraryDependency(project: Project, mavenProject: MavenProject, artifact: JavaeeImporterArtifact,
                                          library: JavaeeFacetLibraryWrapper, libraryUrls: Array<String>, depArtifact: MavenArtifact,
                                          jarFileName: String) {
    doAddLibraryDependency(project, mavenProject, artifact, library, libraryUrls, "", jarFileName)
  }

  /** The module's output, archived as [artifactName] in the directory [dir] of the artifact. */
  protected fun doAddModuleDependency(project: Project, mavenProject: MavenProject, artifact: JavaeeImporterArtifact, depModuleName: String,
                                      depArtifact: MavenArtifact, artifactName: String, dir: String) {
    // In this stub only the archive named artifactName is created in dir, with nothing of the
    // module's output inside it; the IDE also puts that module's compiled output into the archive.
    PackagingElementFactory.getInstance().getOrCreateDirectory(artifact.rootElement, dir).addOrFindChild(ArchivePackagingElement(artifactName))
  }

  /** The library's files, copied as [artifactName] into the directory [dir] of the artifact. */
  protected fun doAddLibraryDependency(project: Project, mavenProject: MavenProject, artifact: JavaeeImporterArtifact,
                                       library: JavaeeFacetLibraryWrapper, libraryUrls: Array<String>, dir: String, artifactName: String) {
    val directory = PackagingElementFactory.getInstance().getOrCreateDirectory(artifact.rootElement, dir)
    for (url in libraryUrls) directory.addOrFindChild(FileCopyPackagingElement(PathUtil.getLocalPath(VfsUtilCore.urlToPath(url)), artifactName))
  }

  protected fun getConfig(p: MavenProject, name: String): Element? =
    MavenJDOMUtil.findChildByPath(p.findPlugin(myPluginGroupID, myPluginArtifactID)?.configurationElement, name)

  protected fun findConfigValue(p: MavenProject, name: String): String? = getConfig(p, name)?.textTrim

  protected fun findConfigValue(p: MavenProject, name: String, defaultValue: String): String = findConfigValue(p, name) ?: defaultValue

  /** The config element of [containerName] (for example "modules") whose [elementName] child names [depArtifact]. */
  protected fun findConfigElementForArtifact(depArtifact: MavenArtifact, project: MavenProject, containerName: String, elementName: String): Element? =
    getConfig(project, containerName)?.getChildren(elementName)?.filterIsInstance<Element>()?.find {
      it.getChildTextTrim("groupId") == depArtifact.groupId && it.getChildTextTrim("artifactId") == depArtifact.artifactId &&
      (it.getChildTextTrim("classifier") ?: depArtifact.classifier) == depArtifact.classifier
    }

  protected fun makePath(p: MavenProject, vararg elements: String?): String {
    val path = elements.filterNotNull().joinToString("/")
    return (if (File(path).isAbsolute) path else p.directory + "/" + path).replace('\\', '/')
  }

  protected fun setDescriptorUrl(facet: JavaeeFacetImpostor, metaData: ConfigFileMetaData, url: String) {
    facet.configFileItems.removeIf { it.id == metaData.id }
    facet.configFileItems.add(ConfigFileItem(metaData.id, url))
  }

  protected fun findArtifact(artifactModel: JavaeeImporterArtifacts, moduleName: String, exploded: Boolean): JavaeeImporterArtifact =
    artifactModel.findArtifact("$moduleName:$myPackaging" + if (exploded) " exploded" else "")!!

  protected fun findEjbClientArtifactDependency(artifactModel: JavaeeImporterArtifacts, depModuleName: String): JavaeeImporterArtifact? =
    artifactModel.artifacts.find { it.name.startsWith("$depModuleName:") && it.name.contains("-client") }

  protected fun facetInModuleExists(storage: MutableEntityStorage, moduleName: String, facetType: JavaeeFacetType<*, *>): Boolean =
    storage.entities(FacetEntity::class.java).any { it.moduleId.name == moduleName && it.typeId == facetType.stringId }

  protected fun getProperties(artifact: JavaeeImporterArtifact): JavaeeImporterArtifact.Properties? = artifact.properties

  companion object {
    @JvmStatic
    protected val LOG: Logger = Logger.getInstance(JavaeeFacetConfiguratorBase::class.java)
  }
}
