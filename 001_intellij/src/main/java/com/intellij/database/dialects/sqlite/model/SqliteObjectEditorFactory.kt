/*
 * Provides the schema-editor UI for the column list of a SQLite index, adding a per-column
 * collation to the generic index-column editor. createCollectionEditor tries to narrow the model
 * reference to a SqliteIndex whose items are SqliteIndexColumn. Only when both casts succeed does
 * it return the SQLite editor; otherwise the base factory decides. The nested editor appends the
 * collation when rendering a row. Its item editor copies the collation between a text field and
 * the column item in set and get.
 */
package com.intellij.database.dialects.sqlite.model

import com.intellij.database.Dbms
import com.intellij.database.schemaEditor.DbmsObjectEditorFactory
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.ui.DbCollectionEditor
import com.intellij.database.schemaEditor.ui.DbEditorController
import com.intellij.database.schemaEditor.ui.DbIndexColumnsEditor
import com.intellij.database.dialects.sqlite.model.SqliteObjectEditorModelFactory.SqliteIndexColumnsApplier.SqliteIndexColumn
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.components.JBTextField
import com.intellij.openapi.util.Pair
import com.intellij.util.text.nullize
import javax.swing.JComponent

class SqliteObjectEditorFactory(dbms: Dbms) : DbmsObjectEditorFactory(dbms) {

  /**
   * The cast yields null unless the identity is a SqliteIndex and the state holds
   * SqliteIndexColumn items.
   */
  override fun createCollectionEditor(
    controller: DbEditorController,
    model: DbModelRef<*, DbCollectionModelState<*>>,
  ): DbCollectionEditor<*, *>? {
    // @formatter:off
    val ref = model.cast(
      ElementIdentity.tryCast(model.identity, SqliteIndex::class.java),
      model.state.tryCastItem(SqliteIndexColumn::class.java)
    )
    // @formatter:on
    if (ref != null) return SqliteIndexColumnsEditor(controller, ref)
    // Any other collection, including another dialect's index, gets the default editor.
    return super.createCollectionEditor(controller, model)
  }

  private class SqliteIndexColumnsEditor(controller: DbEditorController, ref: DbModelRef<SqliteIndex, DbCollectionModelState<SqliteIndexColumn>>)
    : DbIndexColumnsEditor<SqliteIndex, SqliteIndexColumn>(controller, ref) {

    override fun render(c: SimpleColoredComponent, value: SqliteIndexColumn) {
      super.render(c, value)
      // An empty collation is nullized, so nothing is appended. For example, NOCASE renders as "
      // collate NOCASE" after the column text.
      value.collation.nullize()?.let { c.append(" collate $it") }
    }

    override fun createEditor(): IndexColumnEditor {
      return object : IndexColumnEditor() {
        /**
         * One text field belongs to each item-editor instance and is reused across set and get
         * calls.
         */
        val collationField = JBTextField()
        override fun createComponents(): MutableList<Pair<String, JComponent>> {
          val comps = super.createComponents()
          // The field is added after the base components, so it appears below the standard column
          // inputs.
          comps.add(Pair.create("Collate:", collationField))
          return comps
        }

        override fun set(item: SqliteIndexColumn) {
          super.set(item)
          // set fills the field from the item, and get reads it back. A round trip with no edits
          // keeps the collation unchanged.
          collationField.text = item.collation
        }

        override fun get(): SqliteIndexColumn {
          val column = super.get()
          // The text is stored exactly as typed, so an empty field leaves the column with an empty
          // collation.
          column.collation = collationField.text
          return column
        }
      }
    }
  }
}
