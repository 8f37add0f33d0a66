/*
 * Holds the user objects of the change log preview tree. Each model's toString gives the label the
 * tree shows, and its mutable fields are what the property panels edit in place. ChangeLogModel
 * also resolves its directory against the project base path.
 */
package com.intellij.liquibase.common.gui

import com.intellij.liquibase.common.LiquibaseFileType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlTag
import java.io.File

// A change log of the preview: where and how it is saved
class ChangeLogModel(val project: Project, var fileName: String, var directory: String, var fileType: LiquibaseFileType?) {
  enum class SaveType { File, Clipboard, DatabaseConsole }

  var saveType: SaveType = SaveType.File
  var includeChangeLogPath: String? = null

  /**
   * A blank or absolute directory is returned as it is, and a relative one is joined to the base
   * path of the given project: for example, db/changelog becomes <basePath>/db/changelog.
   */
  fun getDirectoryAbsolutePath(project: Project): String =
    if (directory.isBlank() || File(directory).isAbsolute) directory else "${project.basePath}/$directory"

  override fun toString(): String = fileName
}

class ChangeSetModel(var id: String, var author: String) {
  override fun toString(): String = id
}

// A change of a change set, with its XML source
class ChangeModel(val tagName: String, val xmlTag: XmlTag?, val source: String) {
  override fun toString(): String = tagName
}

class IncludeInfo(val mainChangeLog: PsiFile, val includePath: String)

class PreviewDialogSettings(val showIgnoredChanges: Boolean = true, val defaultAuthor: String = System.getProperty("user.name", ""))

fun getDefaultPreviewDialogSettings(): PreviewDialogSettings = PreviewDialogSettings()
