package com.intellij.database.settings

/** The settings of the data grid: paging and transposition. */
interface DataGridSettings {
  var pagingDisplayMode: PagingDisplayMode
  var autoTransposeMode: AutoTransposeMode

  enum class PagingDisplayMode { GRID_CENTER_FLOATING, GRID_LEFT_FLOATING, GRID_RIGHT_FLOATING, DATA_EDITOR_TOOLBAR }

  enum class AutoTransposeMode { NEVER, ONE_ROW, ALWAYS }
}
