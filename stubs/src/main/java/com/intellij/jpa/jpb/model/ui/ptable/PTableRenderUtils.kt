// Stand-in for JPA Buddy's table rendering helpers: a cell text cut to the column's width.
package com.intellij.jpa.jpb.model.ui.ptable

import javax.swing.JTable

object PTableRenderUtils {
  @JvmStatic
  fun getAbbreviatedText(table: JTable, column: Int, text: String, suffix: String?): String {
    val width = table.columnModel.getColumn(column).width
    val metrics = table.getFontMetrics(table.font)
    if (metrics.stringWidth(text) <= width) return text
    var end = text.length
    while (end > 0 && metrics.stringWidth(text.substring(0, end) + "...") > width) end--
    return text.substring(0, end) + "..."
  }
}
