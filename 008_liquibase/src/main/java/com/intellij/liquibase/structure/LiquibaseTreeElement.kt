package com.intellij.liquibase.structure

import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.xml.XmlElement
import javax.swing.Icon

// An element of a change log's structure: a file, or a change set of it
abstract class LiquibaseTreeElement<out T : XmlElement>(val value: T) {
  val project: Project get() = value.project

  abstract val children: List<LiquibaseTreeElement<*>>

  abstract fun getPresentableText(): String?

  open fun getIcon(open: Boolean): Icon? = AllIcons.Providers.Liquibase

  open fun getLocationString(): String? = null

  open val changelogDirectory: PsiDirectory?
    get() = value.containingFile?.parent
}
