/*
 * Builds MySQL-specific editors for the schema editor and otherwise defers to the base factory.
 * Text-state models for the auto-increment property get a toggle text editor. Collections of index
 * columns on a MySQL index get a column editor that shows each column's prefix length as a "(n)"
 * suffix on its name. Inside that column editor, the name field's text is the only place the
 * prefix length travels: it is appended when the field is filled and parsed back when the column
 * is read out with get.
 */
package com.intellij.database.dialects.mysqlbase.model

import com.intellij.database.Dbms
import com.intellij.database.dialects.mysqlbase.schemaEditor.model.applier.MysqlIndexColumnsModelApplier
import com.intellij.database.dialects.mysqlbase.schemaEditor.model.applier.MysqlIndexColumnsModelApplier.MysqlIndexColumn
import com.intellij.database.schemaEditor.DbmsObjectEditorFactory
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.database.schemaEditor.ui.DbCollectionEditor
import com.intellij.database.schemaEditor.ui.DbEditor
import com.intellij.database.schemaEditor.ui.DbEditorController
import com.intellij.database.schemaEditor.ui.DbIndexColumnsEditor
import com.intellij.database.schemaEditor.ui.DbToggleTextEditor
import com.intellij.ui.SimpleColoredComponent

class MysqlBaseObjectEditorFactory(dbms: Dbms) : DbmsObjectEditorFactory(dbms) {
  override fun createObjectEditorImpl(controller: DbEditorController, model: DbModelRef<*, *>): DbEditor<*, *>? {
    val state = model.state
    // Both the key and the state type must match. Any other property, or a non-text state, falls
    // through to the base factory.
    if (model.modelInternalKey == MysqlBaseTableColumn.AUTO_INCREMENT && state is DbTextModelState) {
      return DbToggleTextEditor(controller, model.castState(state), "1")
    }
    return super.createObjectEditorImpl(controller, model)
  }

  override fun createCollectionEditor(controller: DbEditorController,
                                      model: DbModelRef<*, DbCollectionModelState<*>>): DbCollectionEditor<*, *>? {
    // Checked for null below. A null result means this is not an index-column collection, and the
    // base factory builds the editor instead.
    val indexColrefs = model.cast(ElementIdentity.tryCast(model.identity, MysqlBaseIndex::class.java),
                                  model.state.tryCastItem(MysqlIndexColumnsModelApplier.MysqlIndexColumn::class.java))
    if (indexColrefs != null) {
      return MysqlIndexColumnsEditor(controller, indexColrefs)
    }
    return super.createCollectionEditor(controller, model)
  }

  internal class MysqlIndexColumnsEditor(controller: DbEditorController,
                                         model: DbModelRef<MysqlBaseIndex, DbCollectionModelState<MysqlIndexColumn>>
  ) : DbIndexColumnsEditor<MysqlBaseIndex, MysqlIndexColumn>(controller, model) {
    override fun render(c: SimpleColoredComponent, value: MysqlIndexColumn) {
      super.render(c, value)
      val prefixLength = value.prefixLength
      // Both null and -1 mean there is no prefix length. For example, a column shown as "name"
      // with length 10 renders as "name(10)".
      if (prefixLength != null && prefixLength != -1) {
        c.append("(" + prefixLength + ")")
      }
    }



    override fun createEditor(): IndexColumnEditor {
      return object : IndexColumnEditor() {
        override fun extractNameText(item: MysqlIndexColumn): String {
          val res = super.extractNameText(item)
          // The same "(n)" suffix is written into the editable text, so a column with prefix 5
          // becomes "col(5)". The parseName step can later recover the 5 from this text.
          return if (item.prefixLength == -1) res else res + "(" + item.prefixLength + ")"
        }

        override fun extractNameText(text: String): String {
          // Strips a valid suffix so that the base editor matches only the bare column name.
          return parseName(text).first
        }

        // Splits a trailing "(n)" prefix length off the column name
        private fun parseName(name: String): Pair<String, Int?> {
          // Trace: "title(20)" gives p=5 and the substring "20", so the result is ("title", 20).
          // For "f(x)", toIntOrNull yields null, so the whole text is kept as the name.
          val p = if (name.endsWith(')')) name.lastIndexOf('(') else -1
          val prefix = if (p == -1) null else name.substring(p + 1, name.length - 1).toIntOrNull()
          return if (prefix != null) name.substring(0, p) to prefix else name to null
        }

        override fun get(): MysqlIndexColumn {
          val column = super.get()
          val text = myNameField.text
          val (_, prefix) = parseName(text)
          // A missing or non-numeric suffix is stored as -1, the value that render and
          // extractNameText treat as no prefix.
          column.prefixLength = prefix ?: -1
          return column
        }
      }
    }

  }

}
