package com.intellij.javaee.application.maven

import com.intellij.javaee.application.model.xml.application.JavaeeApplication

// Adds a web module (with its context root) or an EJB module to application.xml.
internal class EarFacetConfiguratorWriteFacetIntoAppXmlClosure(
  private val isWeb: Boolean,
  private val relativePath: String,
  private val contextRoot: String,
) : EarFacetConfigurator.ApplicationXmlAppender {
  override fun append(root: JavaeeApplication) {
    val module = root.addModule()
    if (isWeb) {
      module.web.webUri.value = relativePath
      module.web.contextRoot.value = contextRoot
    }
    else {
      module.ejb.value = relativePath
    }
  }
}
