/*
 * Builds the structure tree of a change log file by walking the children of its root tag, turning
 * change sets and resolvable includes into elements. Each include becomes a new file element that
 * carries the chain of parent files, so a cycle of includes stops instead of looping.
 */
package com.intellij.liquibase.structure

import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

// A change log file: its change sets and the change logs it includes
class LiquibaseFileTreeElement(
  file: XmlFile,
  private val parents: List<XmlFile>,
  private val showChangeSets: Boolean,
  private val showIncludes: Boolean,
) : LiquibaseTreeElement<XmlFile>(file) {

  override val children: List<LiquibaseTreeElement<*>>
    get() {
      val tags = value.rootTag?.subTags ?: return emptyList()
      // The index counts all root children, not only the ones shown, so order keeps a change set's
      // place in the file.
      return tags.mapIndexedNotNull { index, tag ->
        when {
          showChangeSets && tag.localName == LiquibaseConstant.CHANGE_SET -> LiquibaseChangeSetTreeElement(tag, index)
          showIncludes && tag.localName == LiquibaseConstant.INCLUDE -> includedFile(tag)
            ?.takeIf { it != value && it !in parents }
            ?.let { LiquibaseFileTreeElement(it, parents + value, showChangeSets, showIncludes) }
          else -> null
        }
      }
    }

  private fun includedFile(include: XmlTag): XmlFile? {
    val path = include.getAttributeValue("file") ?: return null
    // With relativeToChangelogFile set to true, the path resolves against this file's folder.
    // Otherwise it resolves against the source root, or against this file's folder when there is
    // no source root. A classpath: prefix is dropped first.
    val dir = if (include.getAttributeValue("relativeToChangelogFile") == "true") value.virtualFile?.parent
              else HPsiUtil.getSourceRoot(value)?.virtualFile ?: value.virtualFile?.parent
    val file = dir?.findFileByRelativePath(path.removePrefix("classpath:")) ?: return null
    return value.manager.findFile(file) as? XmlFile
  }

  override fun getPresentableText(): String? = value.name

  override fun getLocationString(): String? = value.virtualFile?.parent?.path?.let { dir ->
    project.basePath?.let { base -> dir.removePrefix(base).trimStart('/') } ?: dir
  }
}
