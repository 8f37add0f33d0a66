// Stand-in for the IDE's search field of a filter toolbar.
package com.intellij.ui.filterField

import com.intellij.ui.SearchTextField

open class FilterSearchTextField : SearchTextField() {
  var isSkipDocumentEvents: Boolean = false
}
