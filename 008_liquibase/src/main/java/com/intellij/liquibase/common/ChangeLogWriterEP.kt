/*
 * Extension point through which each change log format turns the preview tree into source text and
 * writes that text to a file. getInstance picks the first registered writer whose fileType
 * matches, and throws IllegalStateException when none does. The string overload first maps a file
 * extension to its type and falls back to XML for an extension that no type lists.
 */
package com.intellij.liquibase.common

import com.intellij.liquibase.common.gui.ChangeLogModel
import com.intellij.liquibase.common.gui.ChangeModel
import com.intellij.liquibase.common.gui.IncludeInfo
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlTag
import com.intellij.util.text.SemVer
import liquibase.database.Database
import javax.swing.tree.DefaultMutableTreeNode

// Writes change logs of one file type from the preview tree
interface ChangeLogWriterEP {
  val fileType: LiquibaseFileType

  fun getSourceFromTree(node: DefaultMutableTreeNode, database: Database?): String?

  fun collectChangeSetSource(node: DefaultMutableTreeNode, database: Database?, version: SemVer?): String?

  fun collectChangeSource(model: ChangeModel, database: Database?, version: SemVer?): String?

  fun writeChangeLogIntoFile(
    model: ChangeLogModel,
    source: String?,
    quotingStrategy: LiquibaseCreator.ObjectQuotingStrategy,
    propertyTags: List<XmlTag>,
    database: Database?,
  ): ChangeLogCreationResult

  fun addIncludeChangeLog(includeInfo: IncludeInfo, mainChangeLogToDirMap: MutableMap<com.intellij.psi.PsiFile, String>)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ChangeLogWriterEP> = ExtensionPointName.create("com.intellij.liquibase.changeLogWriter")

    @JvmStatic
    fun getInstance(project: Project, fileType: LiquibaseFileType): ChangeLogWriterEP =
      EP_NAME.extensionList.firstOrNull { it.fileType == fileType } ?: throw IllegalStateException("No change log writer of $fileType")

    // For example, "yml" matches YAML through its second extension, while "txt" matches nothing
    // and falls back to the XML writer.
    @JvmStatic
    fun getInstance(project: Project, extension: String): ChangeLogWriterEP =
      getInstance(project, LiquibaseFileType.entries.firstOrNull { extension in it.fileExtensions } ?: LiquibaseFileType.XML)
  }
}
