package com.intellij.liquibase.structure

import com.intellij.liquibase.structure.sections.LiquibaseOrderedSection
import com.intellij.psi.xml.XmlTag

// A change set of a change log: its id and author
class LiquibaseChangeSetTreeElement(tag: XmlTag, override val order: Int) : LiquibaseTreeElement<XmlTag>(tag), LiquibaseOrderedSection {
  override val children: List<LiquibaseTreeElement<*>> get() = emptyList()

  override fun getPresentableText(): String? = value.getAttributeValue("id")

  override fun getLocationString(): String? = value.getAttributeValue("author")
}
