// Stand-in for the IDE's Maven Java EE importer: the artifacts it builds (name, type, layout, output path),
// the facet settings it gathers, the tasks run after the import and the library it links.
package com.intellij.javaee.maven

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.packaging.artifacts.ArtifactType
import com.intellij.packaging.elements.CompositePackagingElement
import com.intellij.util.descriptors.ConfigFileItem

class JavaeeImporterArtifact(val name: String, val artifactType: ArtifactType, val rootElement: CompositePackagingElement<*>, var outputPath: String?) {
  val properties = Properties()

  class Properties {
    var unpackNestedArchives = false
  }

  override fun toString() = name
}

class JavaeeImporterArtifacts {
  val artifacts = mutableListOf<JavaeeImporterArtifact>()

  fun findArtifact(name: String): JavaeeImporterArtifact? = artifacts.find { it.name == name }

  fun getArtifactsByType(type: ArtifactType): List<JavaeeImporterArtifact> = artifacts.filter { it.artifactType.id == type.id }

  fun addArtifact(name: String, type: ArtifactType, rootElement: CompositePackagingElement<*>, outputPath: String?): JavaeeImporterArtifact {
    artifacts.removeIf { it.name == name }
    return JavaeeImporterArtifact(name, type, rootElement, outputPath).also { artifacts.add(it) }
  }
}

open class JavaeeFacetImpostor {
  val configFileItems = mutableListOf<ConfigFileItem>()
}

class JavaeeFacetLibraryWrapper(val libraryName: String)

interface JavaeePostTask {
  fun perform(project: Project, progressIndicator: ProgressIndicator)
}
