/*
 * Defines what a framework plugs into the beans view: a display name and query tag, the
 * stereotypes it knows, and its beans for a project.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.openapi.project.Project

/** A framework's beans for the Beans view (extension com.intellij.microservices.jvm.beansProvider). */
interface BeansProvider {
  val presentation: BeansProviderPresentation

  val stereotypes: List<BeanStereotype>

  fun getBeans(project: Project): List<FlatBeanItem<*, *>>
}

class BeansProviderPresentation(val framework: String, val queryTag: String)

class BeanStereotype(val localizedMessage: String, val queryTag: String)

/**
 * Stereotypes of the providers matching the given framework tags, or of all providers when the
 * list is empty. When two stereotypes share a tag, only the first is kept.
 */
internal fun getAvailableBeanStereotypes(project: Project, frameworks: List<String>): List<BeanStereotype> =
  BeansViewService.getInstance(project).availableProviders
    .filter { frameworks.isEmpty() || it.presentation.queryTag in frameworks }
    .flatMap { it.stereotypes }
    .distinctBy { it.queryTag }
