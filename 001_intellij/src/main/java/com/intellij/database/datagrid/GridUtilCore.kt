package com.intellij.database.datagrid

object GridUtilCore {
  /** A page size of zero or less means all rows. */
  @JvmStatic
  fun isPageSizeUnlimited(pageSize: Int): Boolean = pageSize <= 0
}
