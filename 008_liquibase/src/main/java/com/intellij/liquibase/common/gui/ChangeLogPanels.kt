/*
 * Builds the details panels of the preview. Each panel names the model properties it edits and
 * asks the dialog for the source text to show. init makes the fields and the editor in the calling
 * coroutine, then switches to the EDT only for the Swing work, putting the form above a scrolling
 * editor. Edits in the fields go straight into the node's model through property references.
 */
package com.intellij.liquibase.common.gui

import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpa.jpb.model.ui.propertyform.SimplePropertyForm
import com.intellij.openapi.application.EDT
import com.intellij.psi.xml.XmlTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.awt.BorderLayout
import javax.swing.JScrollPane
import javax.swing.tree.DefaultMutableTreeNode
import kotlin.reflect.KMutableProperty0

/**
 * Adapts a property reference to a form value. Reads go to the property, and a null written back
 * is stored as an empty string, so the String properties never hold null.
 */
private fun valueOf(property: KMutableProperty0<String>) = object : FormValueModel {
  override var value: String?
    get() = property.get()
    set(value) = property.set(value.orEmpty())
}

// The fields of a node and the source it gives
abstract class PropertiesPanel(val dialog: ChangeLogPreviewDialog, val node: DefaultMutableTreeNode) : InitLoadingPanel() {
  protected abstract fun fields(): List<Pair<String, KMutableProperty0<String>>>

  protected open suspend fun source(): String? = dialog.collectChangeSetSource(node)

  override suspend fun init() {
    val form = SimplePropertyForm(node.userObject)
    // Each field gets the property's current value as its only completion choice and writes back
    // through valueOf; the trailing lambda is empty.
    val fields = fields().map { (id, property) -> Triple(id, property, dialog.createAutoCompletionField(listOf(property.get()), valueOf(property)) {}) }
    val editor = dialog.getTextEditor(source())
    withContext(Dispatchers.EDT) {
      fields.forEach { (id, _, field) -> form.addField(id, id, field.field) }
      add(form, BorderLayout.NORTH)
      add(JScrollPane(editor.component), BorderLayout.CENTER)
      revalidate()
    }
  }
}

class ChangeLogPanel(dialog: ChangeLogPreviewDialog, node: DefaultMutableTreeNode, val changeLogTag: XmlTag?) : PropertiesPanel(dialog, node) {
  private val model = node.userObject as ChangeLogModel
  override fun fields() = listOf("directory" to model::directory, "fileName" to model::fileName)
}

class ChangeSetPanel(dialog: ChangeLogPreviewDialog, node: DefaultMutableTreeNode) : PropertiesPanel(dialog, node) {
  private val model = node.userObject as ChangeSetModel
  override fun fields() = listOf("id" to model::id, "author" to model::author)
}

class LiquibaseChangePanel(dialog: ChangeLogPreviewDialog, node: DefaultMutableTreeNode) : PropertiesPanel(dialog, node) {
  override fun fields() = emptyList<Pair<String, KMutableProperty0<String>>>()
  override suspend fun source(): String? = dialog.collectChangeSource(node.userObject as ChangeModel)
}
