package com.intellij.javaee.application.maven

import org.jdom.Element

// Puts a dependency into the EAR, in the directory and under the file name that its ear-plugin configuration gives.
interface EarFacetConfiguratorLinker {
  fun link(dir: String?, artifactName: String, configElement: Element?)
}
