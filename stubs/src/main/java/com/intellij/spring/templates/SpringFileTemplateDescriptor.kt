// Stand-in for the Spring core's description of a "new Spring component" file template (extension point com.intellij.spring.fileTemplateDescriptor).
package com.intellij.spring.templates

import com.intellij.lang.Language
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import org.jetbrains.jps.model.java.JavaSourceRootType
import org.jetbrains.uast.UClass
import javax.swing.Icon

/** Where a component is being created from a template. */
class SpringTemplateContext(val className: String, val dir: PsiDirectory, val language: Language?)

typealias TemplateHandler = (SpringTemplateContext, (UClass) -> Unit) -> Unit

open class SpringFileTemplateDescriptor(
  val frameworkTitle: String,
  val icon: Icon?,
  val templateName: List<String>,
  val categoryName: List<String>,
  val matcher: (PsiClass) -> Boolean,
  val templateMatcher: (PsiClass) -> Boolean,
  val priority: Int,
  val targetRootTypes: Set<JavaSourceRootType>,
  val enableInMainPopup: Boolean,
  val handler: TemplateHandler?,
)
