/*
 * Links a dependency that carries a facet into the EAR, and does nothing when there is no importer
 * artifact for it. It finds or creates the target directory under the EAR root and adds a
 * directory or an archive named artifactName. The choice depends on whether the configurator
 * unpacks nested archives. The dependency's artifact goes inside that container. Finally the
 * module is written to application.xml as web, with a context root, or as non-web.
 */
package com.intellij.javaee.application.maven

import com.intellij.facet.FacetTypeId
import com.intellij.javaee.maven.JavaeeImporterArtifact
import com.intellij.javaee.web.facet.WebFacet
import com.intellij.openapi.project.Project
import com.intellij.packaging.elements.PackagingElementFactory
import com.intellij.packaging.impl.elements.ArchivePackagingElement
import com.intellij.packaging.impl.elements.ArtifactPackagingElement
import com.intellij.packaging.impl.elements.DirectoryPackagingElement
import org.jdom.Element
import org.jetbrains.idea.maven.model.MavenArtifact
import org.jetbrains.idea.maven.project.MavenProject
import org.jetbrains.idea.maven.utils.MavenJDOMUtil

/**
 * Bundles the artifact of a dependency module with a web or EJB facet into the EAR (as an archive, or unpacked),
 * and records the module for application.xml.
 */
internal class EarFacetConfiguratorAddFacetDependencyClosure(
  private val artifactDep: JavaeeImporterArtifact?,
  private val configurator: EarFacetConfigurator,
  private val mavenProject: MavenProject,
  private val artifact: JavaeeImporterArtifact,
  private val depArtifact: MavenArtifact,
  private val project: Project,
  private val depFacetTypeId: FacetTypeId<*>,
) : EarFacetConfiguratorLinker {
  override fun link(dir: String?, artifactName: String, configElement: Element?) {
    if (artifactDep == null) return
    // A null dir becomes the empty path, which places the container directly under the root.
    val parent = PackagingElementFactory.getInstance().getOrCreateDirectory(artifact.rootElement, dir ?: "")
    val container = if (configurator.shouldUnpackNestedArchive(configElement, mavenProject, artifact, depArtifact)) DirectoryPackagingElement(artifactName)
    else ArchivePackagingElement(artifactName)
    parent.addOrFindChild(container).addOrFindChild(ArtifactPackagingElement(artifactDep.name))

    val isWeb = depFacetTypeId == WebFacet.ID
    // The context root defaults to "/" plus the artifact id, for example "/shop" for the artifact
    // id shop.
    val contextRoot = MavenJDOMUtil.findChildValueByPath(configElement, "contextRoot", "/" + depArtifact.artifactId)!!
    // The path is dir/artifactName, or artifactName alone when dir is null or empty, for example
    // "lib/a.war".
    configurator.writeFacetIntoAppXml(if (dir.isNullOrEmpty()) artifactName else "$dir/$artifactName", isWeb, contextRoot)
  }
}
