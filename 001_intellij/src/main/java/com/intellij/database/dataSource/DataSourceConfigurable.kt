package com.intellij.database.dataSource

import com.intellij.database.dataSource.url.template.UrlEditorModel

class DataSourceConfigurable(val urlEditor: UrlEditor) {
  var reloads = 0
  fun reloadCredentials() { reloads++ }
  class UrlEditor(val editorModel: UrlEditorModel)
}
