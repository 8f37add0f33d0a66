/*
 * Configures the Java EE application facet and EAR artifacts for Maven modules built with the
 * maven-ear-plugin. It reads that plugin's configuration to set the application.xml (and optional
 * jboss-app.xml) descriptor locations, the exploded and archive output paths, and the names of
 * bundled jars. Dependency callbacks all go through link, which applies per-module settings such
 * as bundleDir, bundleFileName and excluded. Entries to add to application.xml are queued in
 * myAppenders, copied into a GenerateApplicationXmlPostTask and then cleared, so this queue is the
 * state shared across one reimportJavaeeFacet call. After the facet import, processSkinnyWars can
 * rewrite embedded WARs so they drop libraries that the EAR manifest already lists.
 */
package com.intellij.javaee.application.maven

import com.intellij.facet.FacetType
import com.intellij.facet.FacetTypeId
import com.intellij.ide.highlighter.XmlFileType
import com.intellij.jam.model.util.JamCommonUtil
import com.intellij.javaee.DeploymentDescriptorsConstants
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.javaee.application.model.xml.application.JavaeeApplication
import com.intellij.javaee.artifact.JavaeeArtifactUtil
import com.intellij.javaee.ejb.facet.EjbFacet
import com.intellij.javaee.facet.JavaeeFacetType
import com.intellij.javaee.maven.JavaeeFacetConfiguratorBase
import com.intellij.javaee.maven.JavaeeFacetImpostor
import com.intellij.javaee.maven.JavaeeFacetLibraryWrapper
import com.intellij.javaee.maven.JavaeeImporterArtifact
import com.intellij.javaee.maven.JavaeeImporterArtifacts
import com.intellij.javaee.maven.JavaeePostTask
import com.intellij.javaee.maven.OutputFileNameMappingResolver
import com.intellij.javaee.web.artifact.WebArtifactUtil
import com.intellij.javaee.web.facet.WebFacetType
import com.intellij.javaee.workspaceModel.JavaeeApplicationSettingsEntity
import com.intellij.javaee.workspaceModel.modifyJavaeeApplicationSettingsEntity
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.NioFiles
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.packaging.artifacts.ArtifactType
import com.intellij.packaging.elements.ArtifactRootElement
import com.intellij.packaging.elements.CompositePackagingElement
import com.intellij.packaging.elements.PackagingElement
import com.intellij.packaging.elements.PackagingElementFactory
import com.intellij.packaging.impl.artifacts.ArtifactUtil
import com.intellij.packaging.impl.artifacts.DefaultPackagingElementResolvingContext
import com.intellij.packaging.impl.elements.ArchivePackagingElement
import com.intellij.packaging.impl.elements.ArtifactElementType
import com.intellij.packaging.impl.elements.ArtifactPackagingElement
import com.intellij.packaging.impl.elements.FileCopyPackagingElement
import com.intellij.packaging.impl.elements.LibraryPackagingElement
import com.intellij.platform.workspace.jps.entities.LibraryId
import com.intellij.platform.workspace.jps.entities.LibraryRootTypeId
import com.intellij.platform.workspace.jps.entities.LibraryTableId
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.util.PathUtil
import com.intellij.util.SmartList
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.descriptors.ConfigFileFactory
import com.intellij.util.descriptors.ConfigFileItem
import com.intellij.util.descriptors.ConfigFileMetaData
import com.intellij.util.descriptors.ConfigFileVersion
import com.intellij.util.text.VersionComparatorUtil

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

import org.jdom.Element
import org.jetbrains.idea.maven.model.MavenArtifact
import org.jetbrains.idea.maven.project.MavenProject
import org.jetbrains.idea.maven.project.MavenProjectsTree
import org.jetbrains.idea.maven.utils.ManifestBuilder
import org.jetbrains.idea.maven.utils.MavenJDOMUtil
import org.jetbrains.idea.maven.utils.MavenLog

class EarFacetConfigurator : JavaeeFacetConfiguratorBase(
  "org.apache.maven.plugins",
  "maven-ear-plugin",
  "ear",
  JavaeeApplicationFacetType.getInstance(),
  "JavaEE"
) {
  /**
   * Builds a settings entity keyed by the module's name, with the default facet name, no config
   * file items and the module's entity source. The block also sets the module reference, so the
   * new entity is attached to the module builder passed in.
   */
  override fun createWorkspaceEntity(module: ModuleEntity.Builder): JavaeeApplicationSettingsEntity.Builder {
    return JavaeeApplicationSettingsEntity.create(
      ModuleId(module.name),
      myDefaultFacetName,
      emptyList(),
      module.entitySource
    ) {
      this.module = module
    }
  }

  override fun reimportFacet(
    storage: MutableEntityStorage,
    project: Project,
    moduleName: String,
    sourceRoots: Array<String>,
    artifactModel: JavaeeImporterArtifacts,
    mavenTree: MavenProjectsTree,
    mavenProject: MavenProject,
    mavenProjectToModuleName: Map<MavenProject, String>,
    postTasks: MutableList<JavaeePostTask>
  ) {
    // The impostor only collects descriptor settings during import; its configFileItems are copied
    // into the stored entity just below.
    val facet = JavaeeApplicationFacetImpostor()
    reimportJavaeeFacet(
      storage, project, moduleName, sourceRoots, artifactModel, facet, myDefaultFacetName, mavenTree, mavenProject,
      mavenProjectToModuleName, postTasks)
    // first throws if the storage holds no settings entity for this module, so this lookup needs
    // the preceding import to have left one there.
    val jaSettingsEntity = storage.entities(JavaeeApplicationSettingsEntity::class.java).first { it.module.name == moduleName }
    modifyJavaeeApplicationSettingsEntity(storage, jaSettingsEntity) {
      this.configFileItems = facet.configFileItems
    }

    // Runs after the facet import, because it edits the EAR artifact that artifactModel holds by
    // then.
    processSkinnyWars(storage, project, moduleName, artifactModel, mavenProject)
  }

  override fun prepareRootElement(project: Project,
                                  moduleName: String,
                                  facetName: String,
                                  mavenProject: MavenProject,
                                  rootElement: CompositePackagingElement<*>) {
    super.prepareRootElement(project, moduleName, facetName, mavenProject, rootElement)

    // An explicit earSourceDirectory is always used. The default src/main/application is used only
    // if that directory exists on disk.
    var sourceDirectory = findConfigValue(mavenProject, "earSourceDirectory")
    if (sourceDirectory == null) {
      val defaultPath = makePath(mavenProject, "src/main/application")
      if (File(FileUtil.toSystemDependentName(defaultPath)).exists()) {
        sourceDirectory = defaultPath
      }
    }

    if (sourceDirectory != null) {
      // Copies the source directory's contents into the artifact root ("/"). addOrFindChild means
      // an equal element is not added twice.
      rootElement.addOrFindChild(
        PackagingElementFactory.getInstance().createDirectoryCopyWithParentDirectories(FileUtil.toSystemIndependentName(sourceDirectory), "/"))
    }
  }

  override fun getExplodedPath(p: MavenProject): String {
    // With no workDirectory, the exploded EAR goes to buildDirectory/finalName. A relative value
    // is resolved against the project directory and then canonicalized, so "target/../ear" under
    // /p gives /p/ear.
    var workDirectory = findConfigValue(p, "workDirectory")
    if (workDirectory.isNullOrBlank()) return makePath(p, p.buildDirectory, p.finalName)

    if (!FileUtil.isAbsolute(workDirectory)) {
      workDirectory = p.directory + "/" + workDirectory
    }
    return FileUtil.toSystemIndependentName(FileUtil.toCanonicalPath(workDirectory))
  }


  override fun getArchiveOutputPath(p: MavenProject): String {
    // Follows the same rules as getExplodedPath. A blank outputDirectory defers to the base class
    // path.
    var outputDirectory = findConfigValue(p, "outputDirectory")
    if (outputDirectory.isNullOrBlank()) return super.getArchiveOutputPath(p)

    if (!FileUtil.isAbsolute(outputDirectory)) {
      outputDirectory = p.directory + "/" + outputDirectory
    }
    return FileUtil.toSystemIndependentName(FileUtil.toCanonicalPath(outputDirectory!!))
  }

  override fun getTargetName(p: MavenProject): String {
    val warName = findConfigValue(p, "earName")
    // A non-blank earName replaces the default target name.
    return if (warName.isNullOrBlank()) super.getTargetName(p)
    else warName
  }

  override fun getJarFileNameForLibrary(mavenProject: MavenProject, mavenArtifact: MavenArtifact, withConflict: Boolean): String {
    // Libraries and module dependencies are named by the same generateJarName rules. For modules,
    // depProject plays no part in the name.
    return generateJarName(mavenProject, mavenArtifact, withConflict)
  }

  override fun getJarFileNameForModule(mavenProject: MavenProject,
                                       depArtifact: MavenArtifact,
                                       depProject: MavenProject,
                                       withConflict: Boolean): String {
    return generateJarName(mavenProject, depArtifact, withConflict)
  }

  /**
   * Appenders queued by writeFacetIntoAppXml and writeJavaModuleIntoAppXml. reimportJavaeeFacet
   * copies this list into its post task and clears it in a finally block, so entries never carry
   * over to the next import.
   */
  private val myAppenders: MutableList<ApplicationXmlAppender> = ArrayList()

  /**
   * Finds the application.xml entry among the collected config file items by matching the metadata
   * id. The helpers below return false or null when no such entry exists.
   */
  private class JavaeeApplicationFacetImpostor : JavaeeFacetImpostor() {
    private fun getApplicationDescriptor(): ConfigFileItem? {
      return configFileItems.firstOrNull { it.id == DeploymentDescriptorsConstants.APPLICATION_XML_META_DATA.id }
    }

    fun applicationDescriptorExists() = getApplicationDescriptor() != null

    fun getApplicationDescriptorUrl(): String? {
      return getApplicationDescriptor()?.url
    }

    // Returns null when the URL is unset or the virtual file system has no file at that URL.
    fun getApplicationDescriptorVirtualFile(): VirtualFile? {
      val url = getApplicationDescriptorUrl() ?: return null
      return VirtualFileManager.getInstance().findFileByUrl(url)
    }
  }

  private fun generateJarName(mavenProject: MavenProject, mavenArtifact: MavenArtifact, withConflict: Boolean): String {
    val plugin = mavenProject.findPlugin(myPluginGroupID, myPluginArtifactID)
    val version = plugin?.version
    // Plugin versions below 3.0.0 use the legacy fileNameMapping option. For example, "2.10"
    // compares lower than "3.0.0" and takes this branch. When the plugin or its version is
    // missing, the newer outputFileNameMapping path is used.
    if (version != null && VersionComparatorUtil.compare("3.0.0", version) > 0) {
      val fileNameMapping = findConfigValue(mavenProject, "fileNameMapping")
      return OutputFileNameMappingResolver.resolveLegacyFileNameMapping(fileNameMapping ?: "", mavenArtifact, withConflict)
    }

    var outputFileNameMapping = findConfigValue(mavenProject, "outputFileNameMapping")
    // On a name conflict, a custom mapping without a groupId placeholder gets one prefixed. For
    // example, "@{artifactId}@.@{extension}@" becomes "@{groupId}@-@{artifactId}@.@{extension}@".
    if (withConflict && outputFileNameMapping != null && !outputFileNameMapping.contains("@{groupId}@")) {
      outputFileNameMapping = "@{groupId}@-$outputFileNameMapping"
    }

    // The default pattern already starts with the groupId, so withConflict adds nothing when no
    // mapping is configured.
    return OutputFileNameMappingResolver.resolveOutputFileNameMapping(StringUtil.notNullize(outputFileNameMapping, "@{groupId}@-@{artifactId}@-@{version}@@{dashClassifier?}@.@{extension}@"), mavenArtifact)
  }

  override fun reimportJavaeeFacet(storage: MutableEntityStorage,
                              project: Project,
                              moduleName: String,
                              sourceRoots: Array<String>,
                              artifactModel: JavaeeImporterArtifacts,
                              facet: JavaeeFacetImpostor,
                              facetName: String,
                              mavenTree: MavenProjectsTree,
                              mavenProject: MavenProject,
                              mavenProjectToModuleName: Map<MavenProject, String>,
                              postTasks: MutableList<JavaeePostTask>) {
    // The descriptor location comes from applicationXml if set. Otherwise it is application.xml
    // inside generatedDescriptorLocation, or inside buildDirectory when that is also unset. A
    // relative result is resolved against the project directory.
    var descriptorPath = findConfigValue(mavenProject, "applicationXml")
    if (descriptorPath == null) {
      val descriptorDir = findConfigValue(mavenProject, "generatedDescriptorLocation") ?: mavenProject.buildDirectory
      descriptorPath = makePath(mavenProject, descriptorDir, "application.xml")
    }
    if (!File(descriptorPath).isAbsolute) {
      descriptorPath = "${mavenProject.directory}/$descriptorPath"
    }
    setDescriptorUrl(facet, DeploymentDescriptorsConstants.APPLICATION_XML_META_DATA, VfsUtilCore.pathToUrl(descriptorPath))

    // A jboss-app.xml URL under the build directory is registered only when a jboss config element
    // exists and the JBoss descriptor metadata can be found.
    if (getConfig(mavenProject, "jboss") != null) {
      val metaData = EarUtils.findJBossAppDescriptorMetaData()
      if (metaData != null) {
        val xmlUrl = VfsUtilCore.pathToUrl(makePath(mavenProject, mavenProject.buildDirectory, "jboss-app.xml"))
        setDescriptorUrl(facet, metaData, xmlUrl)
      }
    }

    // The finally block clears myAppenders even if the base import throws, so no stale appenders
    // leak into the next module.
    try {
      super.reimportJavaeeFacet(storage, project, moduleName, sourceRoots, artifactModel, facet, facetName, mavenTree, mavenProject,
                                mavenProjectToModuleName, postTasks)
      if (shouldGenerateAppXml(mavenProject)) {
        // Takes a copy because the list is cleared in the finally block, well before the post task
        // runs.
        val appenders = myAppenders.toTypedArray()
        // This cast assumes the caller passed a JavaeeApplicationFacetImpostor, as reimportFacet
        // does. Any other impostor type fails here with a ClassCastException.
        postTasks.add(GenerateApplicationXmlPostTask(mavenProject, facet as JavaeeApplicationFacetImpostor, appenders))
      }
    }
    finally {
      myAppenders.clear()
    }
  }

  private fun shouldGenerateAppXml(mavenProject: MavenProject): Boolean {
    // With no EAR plugin declared, application.xml is generated by default.
    val plugin = mavenProject.findPlugin(myPluginGroupID, myPluginArtifactID) ?: return true

    // Binding the default-generate-application-xml execution to phase "none" turns generation off,
    // whatever generateApplicationXml says.
    val skipGenerationUsingPhaseExecutionConfig = plugin.executions.any {
      it.executionId == "default-generate-application-xml" && it.phase == "none"
    }
    if (skipGenerationUsingPhaseExecutionConfig) return false

    // Kotlin's toBoolean is true only for "true" in any case, so any other value turns generation
    // off. A missing value keeps it on.
    return findConfigValue(mavenProject, "generateApplicationXml")?.toBoolean() ?: true
  }

  private fun processSkinnyWars(storage: MutableEntityStorage,
                                project: Project,
                                moduleName: String,
                                artifactModel: JavaeeImporterArtifacts,
                                mavenProject: MavenProject) {
    // Runs only when skinnyWars is "true"; a missing value counts as "false".
    if (!findConfigValue(mavenProject, "skinnyWars", "false").toBoolean()) return

    val warElements = mutableListOf<Pair<CompositePackagingElement<*>, ArtifactPackagingElement>>()
    val earArtifact = findArtifact(artifactModel, moduleName, true)
    // Keeps only the file names from the EAR manifest classpath. For example, "lib/a.jar b.jar"
    // gives ["a.jar", "b.jar"].
    val earClasspathFiles = StringUtil.split(ManifestBuilder.getClasspath(mavenProject), " ").map {
      val idx = it.lastIndexOf("/")
      it.substring(if (idx == -1) 0 else idx + 1)
    }
    if (ContainerUtil.isEmpty(earClasspathFiles)) return
    // The closure is given warElements and fills it. The loop below reads each entry as a (parent
    // element, WAR artifact reference) pair.
    ArtifactUtil.processPackagingElements(earArtifact.rootElement, ArtifactElementType.ARTIFACT_ELEMENT_TYPE,
                                          EarFacetConfiguratorProcessSkinnyWarsClosure(artifactModel, warElements),
                                          DefaultPackagingElementResolvingContext(project), false, earArtifact.artifactType)

    for (pair in warElements) {
      val parent = pair.first
      val artifactPackagingElement = pair.second
      val artifactName = artifactPackagingElement.artifactName ?: continue
      val warArtifact = artifactModel.findArtifact(artifactName) ?: continue
      // Replaces the reference to the WAR artifact with a copy of that WAR's contents. Later edits
      // to WEB-INF/lib and the manifest then change only this EAR's copy, not the WAR artifact
      // itself.
      parent.removeChild(artifactPackagingElement)
      val rootElement = warArtifact.rootElement
      if (rootElement is ArtifactRootElement<*>) {
        for (child in rootElement.children) {
          parent.addOrFindChild(ArtifactUtil.copyWithChildren(child, project))
        }
      }
      else {
        parent.addOrFindChild(ArtifactUtil.copyWithChildren(rootElement, project))
      }

      // If the inlined WAR has no WEB-INF/lib, the continue also skips the manifest swap below.
      val webInfElement = parent.findCompositeChild("WEB-INF") ?: continue
      val libElement = webInfElement.findCompositeChild("lib") ?: continue
      val toRemove = SmartList<PackagingElement<*>>()
      for (warLibrary in libElement.children) {
        val warLibraryFiles = SmartList<String>()
        if (warLibrary is LibraryPackagingElement) {
          val libraryName = warLibrary.libraryName
          // Only project-level libraries are resolved. A library that cannot be found is left in
          // place and the loop moves to the next entry.
          val libraryById = storage.resolve(LibraryId(libraryName, LibraryTableId.ProjectLibraryTableId)) ?: continue
          val files = libraryById.roots.filter { it.type == LibraryRootTypeId.COMPILED }.map { it.url.url }
          warLibraryFiles.addAll(files.map { File(PathUtil.getLocalPath(it)).name })
        } else if (warLibrary is ArchivePackagingElement) {
          val name = warLibrary.name
          warLibraryFiles.add(name)
        }
        // The isNotEmpty check is needed because containsAll on an empty list is true. Without it,
        // entries with no known files would always be removed.
        if (warLibraryFiles.isNotEmpty() && earClasspathFiles.containsAll(warLibraryFiles)) {
          toRemove.add(warLibrary)
        }
      }
      libElement.removeChildren(toRemove)
      val metaInfElement = parent.findCompositeChild("META-INF") ?: continue
      val children = metaInfElement.children
      // The manifest is swapped only when META-INF directly contains a file copy named
      // MANIFEST.MF.
      val manifestFileElement = children.firstOrNull {
        it is FileCopyPackagingElement && it.name == "MANIFEST.MF"
      } as FileCopyPackagingElement? ?: continue

      // Takes the module name from the artifact name, for example "web:war exploded" gives "web".
      // It then points the copy at buildDirectory/temp/web/META-INF/SKINNY_MANIFEST.MF, which is
      // packaged under the name MANIFEST.MF.
      val warModuleName = StringUtil.substringBefore(warArtifact.name, ":")
      val newManifestPath = mavenProject.buildDirectory + "/temp/" + warModuleName + "/META-INF/SKINNY_MANIFEST.MF"
      manifestFileElement.filePath = FileUtil.toSystemIndependentName(FileUtil.toCanonicalPath(newManifestPath))
      manifestFileElement.renamedOutputFileName = "MANIFEST.MF"
    }
  }


  /**
   * Post task that rebuilds application.xml from a fresh template of the configured version plus
   * the queued appenders. It writes the result only when it differs from the current file.
   */
  private inner class GenerateApplicationXmlPostTask(private val mavenProject: MavenProject,
                                                     private val facet: JavaeeApplicationFacetImpostor,
                                                     private val appenders: Array<ApplicationXmlAppender>) : JavaeePostTask {

    override fun perform(project: Project, progressIndicator: ProgressIndicator) {
      val metaData = DeploymentDescriptorsConstants.APPLICATION_XML_META_DATA
      val version = getDescriptorVersion(mavenProject, metaData)
      // Blocks the calling thread on the suspend implementation, which can be cancelled.
      runBlockingCancellable {
        performAsync(project, version, metaData)
      }
    }

    internal suspend fun performAsync(project: Project, version: ConfigFileVersion, metaData: ConfigFileMetaData) {
      var tmpDir: Path? = null
      try {
        // Gathers the descriptor state, including its current text for the later equality check,
        // inside a single read action.
        val info = readAction {
          val file = facet.getApplicationDescriptorVirtualFile()
          val isTakenFromSource = isApplicationXmlTakenFromSource(file)
          ApplicationDescriptorInfo(
            facet.applicationDescriptorExists(),
            file?.let { VfsUtilCore.loadText(it) },
            facet.getApplicationDescriptorUrl(),
            facet.getApplicationDescriptorVirtualFile(),
            isTakenFromSource
          )
        }
        if (!info.applicationDescriptorExists) {
          MavenLog.LOG.info("No application.xml config exists, will not generate report")
          return
        }

        // A descriptor supplied by the user through applicationXml is never overwritten.
        if (info.applicationDescriptorVirtualFile != null && info.isTakenFromSource) {
          MavenLog.LOG.info("application descriptor ${info.applicationDescriptorVirtualFile} is not generated, will not regenerate it")
          return
        }

        // The temp directory name includes the hex hash of the project name. The directory is
        // removed in the finally block.
        tmpDir = Files.createTempDirectory("app.xml." + Integer.toHexString(project.name.hashCode()) + ".")
        val tmpFileUri = tmpDir.resolve("application.xml").toUri().toString()
        // Creates an empty descriptor of the chosen version in the temp directory. It serves as
        // the base that the appenders fill in.
        val file = writeCommandAction(project, "Generate application.xml") {
          ConfigFileFactory.getInstance().createFile(project, tmpFileUri, version, true)
        }
        if (file != null) {
          val newContent = readAction {
            getNewFileContent(project, file, metaData)
          }

          // When the file had no text, info.text is null, so any non-null content is written.
          if (!StringUtil.equals(newContent, info.text)) { // skip writing the same file
            writeCommandAction(project, "Update application.xml") {
              writeNewApplicationXmlFile(project, facet.getApplicationDescriptorUrl(), version, newContent)
            }
          }
        }
        else {
          MavenLog.LOG.warn("Cannot create temp application descriptor in $tmpFileUri")
        }
      }
      catch (ignored: IOException) {
      }
      finally {
        if (tmpDir != null) {
          try {
            NioFiles.deleteRecursively(tmpDir)
          }
          catch (ignored: IOException) {
          }
        }
      }
    }

    /**
     * Returns true only when applicationXml is configured and resolves, by the same rule
     * reimportJavaeeFacet uses, to the descriptor file's path. Since that method also takes the
     * descriptor URL from applicationXml, this is true whenever that option is set and the file
     * exists.
     */
    fun isApplicationXmlTakenFromSource(file: VirtualFile?): Boolean {
      if (file == null) return false
      var descriptorPath = findConfigValue(mavenProject, "applicationXml")
      if (descriptorPath == null) return false
      if (!File(descriptorPath).isAbsolute) {
        descriptorPath = "${mavenProject.directory}/$descriptorPath"
      }

      val absoluteDescriptorFile = File(descriptorPath)
      return FileUtil.pathsEqual(absoluteDescriptorFile.absolutePath, file.path)
    }

    /**
     * Creates or opens the descriptor at the facet's URL and saves the new text into it. When
     * newContent is null, any existing file content is left as it was. The method returns
     * newContent unchanged.
     */
    fun writeNewApplicationXmlFile(project: Project, url: String?, version: ConfigFileVersion?, newContent: String?): String? {
      val applicationFile = ConfigFileFactory.getInstance().createFile(project, url, version, true)
      if (applicationFile == null) {
        MavenLog.LOG.warn("Cannot create application descriptor in ${facet.getApplicationDescriptorUrl()}")
        return null
      }

      if (newContent != null) {
        try {
          VfsUtil.saveText(applicationFile, newContent)
        }
        catch (e: IOException) {
          LOG.warn(e)
        }
      }
      else {
        MavenLog.LOG.warn("Generated application XML is null, will not override existing")
      }

      return newContent
    }

    @Throws(IOException::class)
    fun getNewFileContent(project: Project, file: VirtualFile, metaData: ConfigFileMetaData): String? {
      // The text is normalized to "\n" line separators for parsing, then converted back to the
      // system separator after formatting. This keeps the result comparable with the file's raw
      // text.
      val fileText = StringUtil.convertLineSeparators(VfsUtilCore.loadText(file))
      val psiFile = PsiFileFactory.getInstance(project).createFileFromText(metaData.fileName, XmlFileType.INSTANCE, fileText)
      val root = JamCommonUtil.getRootElement(psiFile, JavaeeApplication::class.java)
      if (root != null) {
        // Appenders run in the order they were queued, then the whole file is reformatted. Returns
        // null when the text has no JavaeeApplication root.
        for (appender in appenders) {
          appender.append(root)
        }
        CodeStyleManager.getInstance(project).reformat(psiFile)
        return StringUtil.convertLineSeparators(psiFile.text, System.lineSeparator())
      }
      return null
    }
  }

  /**
   * A snapshot of the descriptor state taken in one read action, so later steps work from these
   * values rather than re-reading files.
   */
  private data class ApplicationDescriptorInfo(val applicationDescriptorExists: Boolean,
                                               val text: String?,
                                               val applicationDescriptorUrl: String?,
                                               val applicationDescriptorVirtualFile: VirtualFile?,
                                               val isTakenFromSource: Boolean)

  /**
   * Picks the metadata version whose name equals the "version" setting. A missing or unknown value
   * falls back to the metadata default.
   */
  private fun getDescriptorVersion(mavenProject: MavenProject, metaData: ConfigFileMetaData): ConfigFileVersion {
    val version = findConfigValue(mavenProject, "version")
    return metaData.versions.find { it.name == version }
           ?: metaData.defaultVersion
  }

  override fun getArtifactType(exploded: Boolean): ArtifactType =
    if (exploded) JavaeeArtifactUtil.getInstance().explodedEarArtifactType
    else JavaeeArtifactUtil.getInstance().earArtifactType

  override fun addFacetDependency(storage: MutableEntityStorage,
                                  project: Project,
                                  artifactModel: JavaeeImporterArtifacts,
                                  mavenProject: MavenProject,
                                  artifact: JavaeeImporterArtifact,
                                  depModuleName: String,
                                  depArtifact: MavenArtifact,
                                  jarFileName: String): Boolean {
    // pom dependencies are reported as handled without adding anything to the artifact.
    if ("pom" == depArtifact.type) return true

    val availableFacetTypesList = ArrayList<JavaeeFacetType<*, *>>()

    val instance = WebFacetType.getInstance()
    availableFacetTypesList.add(instance)
    // The EJB facet type is a candidate only if it is registered and is a JavaeeFacetType.
    val optionalEjb = FacetType.EP_NAME.findFirstSafe { it.id == EjbFacet.ID }
    if (optionalEjb is JavaeeFacetType) {
      availableFacetTypesList.add(optionalEjb)
    }

    // The web facet type is checked first, so a dependency module with both facets is treated as
    // web.
    val depFacetType = availableFacetTypesList.find { facetInModuleExists(storage, depModuleName, it) }
    val artifactDep = findArtifactDependency(artifactModel, depModuleName, depArtifact)
    if (depFacetType == null) return false

    val depFacetTypeId: FacetTypeId<*> = depFacetType.id
    // Passes true for supportsCustomName, so bundleFileName in the module config can rename the
    // bundled file.
    link(mavenProject, depArtifact, jarFileName, true,
         EarFacetConfiguratorAddFacetDependencyClosure(artifactDep, this, mavenProject, artifact, depArtifact, project, depFacetTypeId))
    return true
  }

  internal fun shouldUnpackNestedArchive(moduleConfigElement: Element?,
                                         mavenProject: MavenProject,
                                         artifact: JavaeeImporterArtifact,
                                         depArtifact: MavenArtifact): Boolean {
    // Unpacking is decided in this order: the module's own unpack flag, then the dependency's type
    // in the comma-separated unpackTypes, then the artifact's unpackNestedArchives property.
    if (MavenJDOMUtil.findChildValueByPath(moduleConfigElement, "unpack").toBoolean()) return true

    val unpackTypes = findConfigValue(mavenProject, "unpackTypes")
    if (unpackTypes != null && StringUtil.split(unpackTypes, ",").contains(depArtifact.type)) return true

    val artifactProperties = getProperties(artifact)
    return artifactProperties != null && artifactProperties.unpackNestedArchives
  }

  override fun addModuleDependency(project: Project,
                                   artifactModel: JavaeeImporterArtifacts,
                                   mavenProject: MavenProject,
                                   artifact: JavaeeImporterArtifact,
                                   depModuleName: String,
                                   depArtifact: MavenArtifact,
                                   jarFileName: String) {
    link(mavenProject, depArtifact, jarFileName, true, object : EarFacetConfiguratorLinker {
      override fun link(dir: String?, artifactName: String, configElement: Element?) {
        // A null bundle directory becomes "/"; otherwise a slash is appended, so "lib" becomes
        // "lib/".
        doAddModuleDependency(project, mavenProject, artifact, depModuleName, depArtifact, artifactName, "${dir ?: ""}/")
      }
    })
  }

  override fun addLibraryDependency(project: Project,
                                    mavenProject: MavenProject,
                                    artifact: JavaeeImporterArtifact,
                                    library: JavaeeFacetLibraryWrapper,
                                    libraryUrls: Array<String>,
                                    depArtifact: MavenArtifact,
                                    jarFileName: String) {
    link(mavenProject, depArtifact, jarFileName, true, object : EarFacetConfiguratorLinker {
      override fun link(dir: String?, artifactName: String, configElement: Element?) {
        doAddLibraryDependency(project, mavenProject, artifact, library, libraryUrls, dir ?: "", artifactName)

        // With includeInApplicationXml set, a java module entry is queued with the bundled path.
        // For example, dir "lib" and name "a.jar" give "lib/a.jar"; no dir gives "a.jar".
        if ("true" == MavenJDOMUtil.findChildValueByPath(configElement, "includeInApplicationXml")) {
          var relativePath = dir ?: ""
          if (relativePath.isNotEmpty()) {
            relativePath = "$relativePath/"
          }
          relativePath += artifactName
          writeJavaModuleIntoAppXml(relativePath)
        }
      }
    })
  }

  internal fun writeFacetIntoAppXml(relativePath: String, isWeb: Boolean, contextRoot: String) {
    // Only queues the entry. It reaches application.xml only if reimportJavaeeFacet later copies
    // myAppenders into its post task.
    myAppenders.add(EarFacetConfiguratorWriteFacetIntoAppXmlClosure(isWeb, relativePath, contextRoot))
  }

  private fun writeJavaModuleIntoAppXml(relativePath: String) {
    myAppenders.add(EarFacetConfiguratorWriteJavaModuleIntoAppXmlClosure(relativePath))
  }

  interface ApplicationXmlAppender {
    fun append(root: JavaeeApplication)
  }

  fun link(mavenProject: MavenProject,
           depArtifact: MavenArtifact,
           jarFileName: String,
           supportsCustomName: Boolean,
           linker: EarFacetConfiguratorLinker) {
    var customJarFileName = jarFileName
    val moduleConfigElement = findModuleConfig(mavenProject, depArtifact)

    // An excluded dependency is dropped entirely: the linker is never called.
    if ("true" == MavenJDOMUtil.findChildValueByPath(moduleConfigElement, "excluded")) return

    // An empty bundleDir counts as unset. Otherwise backslashes become slashes and at most one
    // leading and one trailing slash are removed, so "\lib\" becomes "lib".
    var dir: String? = MavenJDOMUtil.findChildValueByPath(moduleConfigElement, "bundleDir")
    if ("" == dir) {
      dir = null
    }
    else if (dir != null) {
      dir = dir.replace('\\', '/')
      dir = dir.removePrefix("/")
      dir = dir.removeSuffix("/")
    }

    if (supportsCustomName) {
      customJarFileName = MavenJDOMUtil.findChildValueByPath(moduleConfigElement, "bundleFileName", customJarFileName)!!
    }

    // Only jar and ejb-client dependencies without their own bundleDir fall back to
    // defaultLibBundleDir, then defaultJavaBundleDir.
    if ("jar" == depArtifact.type ||
        "ejb-client" == depArtifact.type) {
      if (dir == null) {
        dir = findConfigValue(mavenProject, "defaultLibBundleDir")
      }
      if (dir == null) {
        dir = findConfigValue(mavenProject, "defaultJavaBundleDir")
      }
    }
    linker.link(dir, customJarFileName, moduleConfigElement)
  }

  /**
   * Looks up the per-module config element whose name is derived from the type, for example
   * "ejb-client" gives "ejbClientModule". If none is found it tries the capitalized form
   * "EjbClientModule".
   */
  private fun findModuleConfig(project: MavenProject, depArtifact: MavenArtifact): Element? {
    val modulePrefix = getModulePrefix(depArtifact) + "Module"
    var modifyResult = findConfigElementForArtifact(depArtifact, project, "modules", modulePrefix)
    if (modifyResult != null) return modifyResult
    modifyResult = findConfigElementForArtifact(depArtifact, project, "modules", StringUtil.capitalize(modulePrefix))
    return modifyResult
  }

  private fun findArtifactDependency(artifactModel: JavaeeImporterArtifacts,
                                     depModuleName: String,
                                     depArtifact: MavenArtifact): JavaeeImporterArtifact? {
    // For a "client" classifier, an EJB client artifact is preferred. If none exists, the general
    // search below still accepts client artifacts.
    if ("client" == depArtifact.classifier) {
      val artifactDep = findEjbClientArtifactDependency(artifactModel, depModuleName)
      if (artifactDep != null) return artifactDep
    }
    val explodedEjbArtifactType = JavaeeArtifactUtil.getInstance().explodedEjbArtifactType
    val artifactsByType = artifactModel.getArtifactsByType(explodedEjbArtifactType)
    val explodedWarArtifactType = WebArtifactUtil.getInstance().explodedWarArtifactType

    // Searches exploded EJB artifacts, then exploded WAR artifacts, for a name starting with
    // "depModuleName:". Without the client classifier, names ending in "-client" or "-client
    // exploded" are skipped. For module "shop", "shop:ejb exploded" matches but "shop:ejb-client
    // exploded" does not.
    return ContainerUtil.concat(artifactsByType, artifactModel.getArtifactsByType(explodedWarArtifactType)).find {
      val artifactName = it.name
      artifactName.startsWith("$depModuleName:") &&
      (("client" == depArtifact.classifier) || (!artifactName.endsWith("-client") && !artifactName.endsWith("-client exploded")))
    }
  }

  private fun getModulePrefix(depArtifact: MavenArtifact): String {
    var result = depArtifact.type
    // A war dependency maps to the "web" prefix, so its config element is looked up as webModule.
    if ("war" == result) {
      result = "web"
    }
    return convertIntoCamelCase(result)
  }

  /**
   * Joins the dash-separated parts with capitals, then lowercases the first letter, so
   * "ejb-client" gives "EjbClient" and then "ejbClient".
   */
  private fun convertIntoCamelCase(type: String): String {
    val names = StringUtil.split(type, "-")
    val result = StringBuilder()
    for (each in names) {
      result.append(StringUtil.capitalize(each))
    }
    return StringUtil.decapitalize(result.toString())
  }
}
