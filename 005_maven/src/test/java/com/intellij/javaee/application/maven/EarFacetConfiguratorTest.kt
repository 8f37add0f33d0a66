/*
 * An EAR Maven project is built with a maven-ear-plugin configuration (skinny WARs, JBoss 5, a web
 * module with a context root), alongside a WAR project and their workspace entities. An exploded
 * WAR artifact already exists. The single registered facet configurator's reimportFacet is run on
 * the EAR module. The test then checks the descriptor files in the settings entity, the artifacts
 * and their output paths, the layouts of both EAR artifacts and the queued post tasks.
 */
package com.intellij.javaee.application.maven

import com.intellij.javaee.maven.JavaeeFacetConfiguratorBase
import com.intellij.javaee.maven.JavaeeImporterArtifacts
import com.intellij.javaee.maven.JavaeePostTask
import com.intellij.javaee.ui.packaging.WebApplicationArtifactType
import com.intellij.javaee.workspaceModel.JavaeeApplicationSettingsEntity
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.HostProject
import com.intellij.packaging.elements.ArtifactRootElement
import com.intellij.packaging.elements.CompositePackagingElement
import com.intellij.packaging.elements.PackagingElement
import com.intellij.packaging.impl.elements.*
import com.intellij.platform.workspace.jps.entities.*
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import org.jdom.input.SAXBuilder
import org.jetbrains.idea.maven.model.MavenArtifact
import org.jetbrains.idea.maven.model.MavenPlugin
import org.jetbrains.idea.maven.project.MavenProject
import org.jetbrains.idea.maven.project.MavenProjectsTree
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.File
import java.io.StringReader

class EarFacetConfiguratorTest {
  /**
   * The entity source shared by every entity added here.
   */
  private object Source : EntitySource

  @Test
  fun earFacetArtifactsAndSkinnyWars() {
    val dir = "/work/shop"
    // outputFileNameMapping renames files to artifactId-version.extension, for example
    // "shop-web-1.0.war". defaultLibBundleDir puts the libraries under "lib/", and earName makes
    // the archive "shop.ear". workDirectory holds only a space; the expected skinny manifest path
    // lies under target/temp.
    val config = SAXBuilder().build(StringReader("""
      <configuration>
        <skinnyWars>true</skinnyWars>
        <earName>shop</earName>
        <workDirectory> </workDirectory>
        <defaultLibBundleDir>lib</defaultLibBundleDir>
        <outputFileNameMapping>@{artifactId}@-@{version}@.@{extension}@</outputFileNameMapping>
        <jboss><version>5</version></jboss>
        <modules><webModule><groupId>shop</groupId><artifactId>shop-web</artifactId><contextRoot>/store</contextRoot></webModule></modules>
      </configuration>""")).rootElement
    val lang = MavenArtifact("org.apache.commons", "commons-lang3", "3.14.0", "jar", null, "compile", File("/repo/commons-lang3-3.14.0.jar"))
    val web = MavenProject("$dir/shop-web", "shop", "shop-web", "1.0", "war", emptyList(), listOf(lang))
    // The EAR depends on the WAR, on commons-lang3 (which the WAR also uses) and on
    // shared-1.0.jar.
    val ear = MavenProject("$dir/shop-ear", "shop", "shop-ear", "1.0", "ear",
                           listOf(MavenPlugin("org.apache.maven.plugins", "maven-ear-plugin", "3.3.0", config, emptyList())),
                           listOf(MavenArtifact("shop", "shop-web", "1.0", "war", null, "compile", File("$dir/shop-web/target/shop-web-1.0.war")), lang,
                                  MavenArtifact("shop", "shared", "1.0", "jar", null, "compile", File("/repo/shared-1.0.jar"))))

    val storage = MutableEntityStorage.create()
    storage.addEntity(ModuleEntity("shop-ear", Source))
    storage.addEntity(ModuleEntity("shop-web", Source))
    storage.addEntity(FacetEntity(ModuleId("shop-web"), "Web", "web", Source))
    // A project library named after the commons-lang3 artifact, so the WAR layout can refer to it
    // by name.
    storage.addEntity(LibraryEntity(lang.libraryName, LibraryTableId.ProjectLibraryTableId,
                                    listOf(LibraryRoot(VirtualFileUrl("jar:///repo/commons-lang3-3.14.0.jar!/"), LibraryRootTypeId.COMPILED)), Source))
    val artifacts = JavaeeImporterArtifacts()
    val warRoot = ArtifactRootElement<Any>()
    // The WAR's WEB-INF/lib holds commons-lang3, shared-1.0.jar and web-only-2.0.jar. With skinny
    // WARs, the expected EAR copy of the WAR keeps only web-only-2.0.jar. The other two are EAR
    // dependencies and appear in the EAR's lib/ instead.
    warRoot.addOrFindChild(DirectoryPackagingElement("WEB-INF")).addOrFindChild(DirectoryPackagingElement("lib")).apply {
      addOrFindChild(LibraryPackagingElement(lang.libraryName))
      addOrFindChild(ArchivePackagingElement("shared-1.0.jar"))
      addOrFindChild(ArchivePackagingElement("web-only-2.0.jar"))
    }
    // The expected result has a SKINNY_MANIFEST.MF from target/temp in place of this file, copied
    // as MANIFEST.MF.
    warRoot.addOrFindChild(DirectoryPackagingElement("META-INF")).addOrFindChild(FileCopyPackagingElement("$dir/shop-web/MANIFEST.MF", null))
    artifacts.addArtifact("shop-web:war exploded", object : WebApplicationArtifactType("exploded-war", "Web Application: Exploded") {}, warRoot, null)
    val postTasks = mutableListOf<JavaeePostTask>()

    val configurator = ExtensionPointName<JavaeeFacetConfiguratorBase>("com.intellij.javaee.maven.facetConfigurator").extensionList.single()
    // Each Maven project is mapped to its module name; both projects go into the projects tree.
    configurator.reimportFacet(storage, HostProject("shop", dir), "shop-ear", emptyArray(), artifacts, MavenProjectsTree(listOf(ear, web)),
                               ear, mapOf(ear to "shop-ear", web to "shop-web"), postTasks)

    val settings = storage.entities(JavaeeApplicationSettingsEntity::class.java).single()
    // application.xml and jboss-app.xml both go into the EAR module's target directory.
    assertEquals("[application.xml=file://$dir/shop-ear/target/application.xml, jboss-app.xml=file://$dir/shop-ear/target/jboss-app.xml]",
                 settings.configFileItems.toString())
    // The existing WAR artifact comes first and keeps a null output path. The exploded EAR goes to
    // target/shop-ear-1.0, and the archive goes to target.
    assertEquals(listOf("shop-web:war exploded -> null", "shop-ear:ear exploded -> $dir/shop-ear/target/shop-ear-1.0", "shop-ear:ear -> $dir/shop-ear/target"),
                 artifacts.artifacts.map { "${it.name} -> ${it.outputPath}" })
    // The archive artifact holds only shop.ear, whose content is the exploded EAR artifact.
    assertEquals("[shop.ear[artifact:shop-ear:ear exploded]]", tree(artifacts.findArtifact("shop-ear:ear")!!.rootElement))
    assertEquals("[shop-web-1.0.war[WEB-INF/[lib/[web-only-2.0.jar[]]], META-INF/[file:$dir/shop-ear/target/temp/shop-web/META-INF/SKINNY_MANIFEST.MF as MANIFEST.MF]], " +
                 "lib/[file:/repo/commons-lang3-3.14.0.jar as commons-lang3-3.14.0.jar, file:/repo/shared-1.0.jar as shared-1.0.jar]]",
                 tree(artifacts.findArtifact("shop-ear:ear exploded")!!.rootElement))
    assertEquals(1, postTasks.size)
  }

  /**
   * A composite prints its own text followed by its children's list; the artifact root prints only
   * the list. For example, the archive artifact gives "[shop.ear[artifact:...]]".
   */
  private fun tree(element: PackagingElement<*>): String =
    if (element is CompositePackagingElement<*>) (if (element is ArtifactRootElement<*>) "" else element.toString()) + element.children.map(::tree)
    else element.toString()
}
