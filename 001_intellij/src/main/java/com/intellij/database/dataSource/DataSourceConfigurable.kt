/*
 * Holds the URL editor of a data source's settings together with its editor model.
 */
package com.intellij.database.dataSource

import com.intellij.database.dataSource.url.template.UrlEditorModel

class DataSourceConfigurable(val urlEditor: UrlEditor) {
  fun reloadCredentials() {}
  class UrlEditor(val editorModel: UrlEditorModel)
}
