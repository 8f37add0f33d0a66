/*
 * Appender for the configurator. Each append call creates a new module entry and sets its java
 * value to the relative path.
 */
package com.intellij.javaee.application.maven

import com.intellij.javaee.application.model.xml.application.JavaeeApplication

// Adds a Java library module to application.xml.
internal class EarFacetConfiguratorWriteJavaModuleIntoAppXmlClosure(private val relativePath: String) : EarFacetConfigurator.ApplicationXmlAppender {
  override fun append(root: JavaeeApplication) {
    root.addModule().java.value = relativePath
  }
}
