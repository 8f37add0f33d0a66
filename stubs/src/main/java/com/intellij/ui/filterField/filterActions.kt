// Stand-in for the IDE's choices of a filter field: "all", then one toggle for each item.
package com.intellij.ui.filterField

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

fun createFilterActions(attribute: String, title: String, items: List<FilterItem>, selectedItems: Collection<String>,
                        onChange: (String, Collection<String>) -> Unit): Collection<AnAction> {
  val actions = mutableListOf<AnAction>(object : AnAction(title) {
    override fun actionPerformed(e: AnActionEvent) = onChange(attribute, emptyList())
  })
  for (item in items) {
    val selected = item.queryTag in selectedItems
    actions += object : AnAction(item.name) {
      override fun actionPerformed(e: AnActionEvent) =
        onChange(attribute, if (selected) selectedItems - item.queryTag else selectedItems + item.queryTag)
    }
  }
  return actions
}
