// Stand-in for the Spring plug-in's beans provider of the Beans tool window: the project's classes annotated with Spring stereotypes, in their modules.
package com.intellij.spring.beans

import com.intellij.microservices.jvm.beans.BeanStereotype
import com.intellij.microservices.jvm.beans.BeansProvider
import com.intellij.microservices.jvm.beans.BeansProviderPresentation
import com.intellij.microservices.jvm.beans.FlatBeanItem
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.PsiShortNamesCache

/** The beans of a framework: the project's classes annotated with one of its stereotype annotations (by qualified name). */
abstract class StereotypeBeansProvider(framework: String, tag: String, private val annotations: Map<String, String>) : BeansProvider {
  override val presentation = BeansProviderPresentation(framework, tag)
  override val stereotypes = annotations.values.distinct().map { BeanStereotype(it, it.lowercase()) }

  override fun getBeans(project: Project): List<FlatBeanItem<*, *>> =
    PsiShortNamesCache.allClasses(project, GlobalSearchScope.projectScope(project)).mapNotNull { psiClass ->
      val stereotype = annotations.entries.firstOrNull { psiClass.hasAnnotation(it.key) }?.value ?: return@mapNotNull null
      val module = ModuleUtilCore.findModuleForPsiElement(psiClass) ?: return@mapNotNull null
      FlatBeanItem<PsiClass, BeansProvider>(psiClass, this, psiClass.qualifiedName!!, stereotypes.first { it.localizedMessage == stereotype }, module, psiClass)
    }
}

class SpringBeansProvider : StereotypeBeansProvider("Spring", "spring", mapOf(
  "org.springframework.stereotype.Component" to "Component", "org.springframework.stereotype.Service" to "Service",
  "org.springframework.stereotype.Repository" to "Repository", "org.springframework.stereotype.Controller" to "Controller",
  "org.springframework.context.annotation.Configuration" to "Configuration"))
