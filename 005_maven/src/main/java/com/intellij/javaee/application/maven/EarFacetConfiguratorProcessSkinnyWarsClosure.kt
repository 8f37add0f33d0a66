/*
 * Walks artifact packaging elements and records each one whose named artifact, found in the
 * importer's artifact model, has a web application artifact type, paired with its nearest
 * enclosing composite element. Matches are appended to the caller-supplied list, so the caller
 * owns it and reads it after the traversal.
 */
package com.intellij.javaee.application.maven

import com.intellij.javaee.maven.JavaeeImporterArtifacts
import com.intellij.javaee.ui.packaging.WebApplicationArtifactType
import com.intellij.openapi.util.Pair
import com.intellij.packaging.elements.CompositePackagingElement
import com.intellij.packaging.impl.artifacts.PackagingElementPath
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor
import com.intellij.packaging.impl.elements.ArtifactPackagingElement

/**
 * Collects artifact elements that refer to web application artifacts, paired with their parent element.
 */
class EarFacetConfiguratorProcessSkinnyWarsClosure internal constructor(
  private val artifactModel: JavaeeImporterArtifacts,
  private val warElements: MutableList<Pair<CompositePackagingElement<*>, ArtifactPackagingElement>>,
) : PackagingElementProcessor<ArtifactPackagingElement>() {
  override fun process(element: ArtifactPackagingElement, path: PackagingElementPath): Boolean {
    val artifactName = element.artifactName
    if (artifactName != null) {
      val elementArtifact = artifactModel.findArtifact(artifactName)
      if (elementArtifact != null && elementArtifact.artifactType is WebApplicationArtifactType) {
        // An element with no parent on its path is not recorded.
        path.lastParent?.let {
          warElements.add(Pair.pair(it, element))
        }
      }
    }
    // Returning true lets the traversal continue past every element, matched or not.
    return true
  }
}
