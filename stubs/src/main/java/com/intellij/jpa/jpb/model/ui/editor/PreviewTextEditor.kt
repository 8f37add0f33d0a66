// Stand-in for JPA Buddy's read-only preview editor: a text area over a light file of the given extension.
package com.intellij.jpa.jpb.model.ui.editor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import javax.swing.JTextArea

class PreviewTextEditor private constructor(val textEditor: TextEditor) {
  class TextEditor(val file: VirtualFile?, val component: JTextArea)

  val component: JTextArea get() = textEditor.component

  fun setText(text: String?) {
    textEditor.component.text = text.orEmpty()
  }

  fun dispose() {}

  companion object {
    @JvmStatic
    fun create(project: Project, extension: String): PreviewTextEditor {
      val file = File.createTempFile("preview", ".$extension").apply { deleteOnExit() }
      return PreviewTextEditor(TextEditor(LocalFileSystem.getInstance().findFileByIoFile(file), JTextArea().apply { isEditable = false }))
    }
  }
}
