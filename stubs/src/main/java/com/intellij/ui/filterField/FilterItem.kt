// Stand-in for the IDE's choice of a filter field: shown name and query tag.
package com.intellij.ui.filterField

data class FilterItem(val name: String, val queryTag: String)
