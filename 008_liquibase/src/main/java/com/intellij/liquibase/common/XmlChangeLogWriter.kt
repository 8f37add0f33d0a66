/*
 * Writes the preview tree as Liquibase XML. A change log node becomes the XML header, its change
 * sets and the closing tag, and each change set wraps the stored source of its changes.
 * writeChangeLogIntoFile puts that text in a .xml file under the model's directory, appends to an
 * existing file, and returns the file's PSI. Includes are recorded in a map from main change log
 * to include path.
 */
package com.intellij.liquibase.common

import com.intellij.liquibase.common.gui.ChangeLogModel
import com.intellij.liquibase.common.gui.ChangeModel
import com.intellij.liquibase.common.gui.ChangeSetModel
import com.intellij.liquibase.common.gui.IncludeInfo
import com.intellij.liquibase.common.gui.getChildrenNodeByUserObjectType
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.xml.XmlTag
import com.intellij.util.text.SemVer
import liquibase.database.Database
import java.io.File
import javax.swing.tree.DefaultMutableTreeNode

// Writes the preview tree as an XML change log
class XmlChangeLogWriter : ChangeLogWriterEP {
  override val fileType: LiquibaseFileType get() = LiquibaseFileType.XML

  override fun getSourceFromTree(node: DefaultMutableTreeNode, database: Database?): String? = collectChangeSetSource(node, database, null)

  override fun collectChangeSetSource(node: DefaultMutableTreeNode, database: Database?, version: SemVer?): String? =
    when (val model = node.userObject) {
      is ChangeLogModel -> node.getChildrenNodeByUserObjectType(ChangeSetModel::class.java)
        .joinToString("", HEADER, END) { collectChangeSetSource(it, database, version).orEmpty() }
      is ChangeSetModel -> node.getChildrenNodeByUserObjectType(ChangeModel::class.java)
        .joinToString("", "<changeSet id=\"${model.id}\" author=\"${model.author}\">", "</changeSet>") {
          collectChangeSource(it.userObject as ChangeModel, database, version).orEmpty()
        }
      else -> null
    }

  override fun collectChangeSource(model: ChangeModel, database: Database?, version: SemVer?): String? = model.source

  override fun writeChangeLogIntoFile(
    model: ChangeLogModel, source: String?, quotingStrategy: LiquibaseCreator.ObjectQuotingStrategy,
    propertyTags: List<XmlTag>, database: Database?,
  ): ChangeLogCreationResult {
    if (source == null) return ErrorChangeLogCreationResult("No source of ${model.fileName}")
    // Save types other than File write nothing and return a result with no file.
    if (model.saveType != ChangeLogModel.SaveType.File) return ChangeLogCreationResult(null, null)
    // A name without .xml gets the extension appended, so changes becomes changes.xml.
    val file = File(model.getDirectoryAbsolutePath(model.project), model.fileName.let { if (it.endsWith(".xml")) it else "$it.xml" })
    file.parentFile.mkdirs()
    // an existing change log keeps its change sets and gets the new ones after them
    file.writeText(if (!file.exists()) source else file.readText().let { old ->
      val changeSets = source.substring(Regex("<databaseChangeLog[^>]*>").find(source)?.range?.last?.plus(1) ?: 0).substringBeforeLast(END)
      old.substringBeforeLast(END) + changeSets + END + old.substringAfterLast(END)
    })
    val psiFile: PsiFile? = LocalFileSystem.getInstance().findFileByIoFile(file)?.let { PsiManager.getInstance(model.project).findFile(it) }
    return ChangeLogCreationResult(psiFile, null)
  }

  override fun addIncludeChangeLog(includeInfo: IncludeInfo, mainChangeLogToDirMap: MutableMap<PsiFile, String>) {
    mainChangeLogToDirMap[includeInfo.mainChangeLog] = includeInfo.includePath
  }

  companion object {
    const val NS = "http://www.liquibase.org/xml/ns/dbchangelog"
    private const val END = "</databaseChangeLog>"
    private const val HEADER = "<databaseChangeLog xmlns=\"$NS\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                               "xsi:schemaLocation=\"$NS $NS/dbchangelog-latest.xsd\">"
  }
}
