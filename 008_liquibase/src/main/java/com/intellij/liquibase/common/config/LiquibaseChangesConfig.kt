/*
 * Project service keeping a set of excluded change tag names. A change stays enabled until a tag
 * with its local name is excluded, and excluding the same name again adds nothing.
 */
package com.intellij.liquibase.common.config

import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlTag

// The kinds of changes that generated change logs leave out
class LiquibaseChangesConfig {
  val excludedChanges: MutableSet<String> = mutableSetOf()

  fun isChangeEnabled(tagName: String): Boolean = tagName !in excludedChanges

  fun excludeChange(tag: XmlTag) {
    excludedChanges += tag.localName
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): LiquibaseChangesConfig = project.getService(LiquibaseChangesConfig::class.java)
  }
}
