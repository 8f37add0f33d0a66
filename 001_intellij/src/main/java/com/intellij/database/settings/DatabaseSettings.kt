/*
 * Holds the data views' settings, each with a default: page and fetch sizes, number and date-time
 * formats, time zone, sorting, editing and which link kinds are clickable. getSettings returns the
 * instance that the application service lookup gives. getDefaultExecOption reads execOption from
 * that same instance.
 */
package com.intellij.database.settings

import com.intellij.openapi.application.ApplicationManager

/** The application-wide settings of the data views (the Data Views settings page edits them). */
class DatabaseSettings : DataGridSettings {
  var isLimitPageSize = true
  var pageSize = 500
  var fetchSize = 100
  var filterHistorySize = 10
  var bytesLimitPerValue = 10240
  var isShowRowsInDocumentation = true
  var documentationRowsCount = 10
  var isEnablePagingInInEditorResultsByDefault = true
  override var pagingDisplayMode = DataGridSettings.PagingDisplayMode.GRID_CENTER_FLOATING
  var isDisableGridFloatingToolbar = false
  var isEnableGridFloatingToolbarCustomization = false
  override var autoTransposeMode = DataGridSettings.AutoTransposeMode.NEVER
  var isDetectTextInBinary = true
  var isDetectUuidInBinary = true
  var isEnableLocalFilterByDefault = true
  var isEnableImmediateCompletionInGridCells = false
  var decimalSeparator = "."
  var isUseGrouping = false
  var groupSeparator = ""
  var infinity = "∞"
  var nan = "NaN"
  /**
   * Each format below pairs an isUseCustom flag with its pattern, and every one of those flags
   * starts as false.
   */
  var isUseCustomNumberFormat = false
  var numberPattern = "#.#########"
  var isUseCustomDateTimeFormat = false
  var dateTimePattern = "yyyy-MM-dd HH:mm:ss"
  var isUseCustomZonedDateTimeFormat = false
  var zonedDateTimePattern = "yyyy-MM-dd HH:mm:ss XXX"
  var isUseCustomTimeFormat = false
  var timePattern = "HH:mm:ss"
  var isUseCustomZonedTimeFormat = false
  var zonedTimePattern = "HH:mm:ss XXX"
  var isUseCustomDateFormat = false
  var datePattern = "yyyy-MM-dd"
  /** The time zone values are shown in; empty for the system's. */
  var timeZone = ""
  var isSortViaOrderBy = true
  var isAutoSortTables = false
  var isSortAscending = true
  var isAddToSortViaAltClick = true
  var isSubmitImmediately = false
  var isEnableEditSqlJoins = true
  var isEnableShowPreviewSqlJoins = true
  /**
   * Of the three link kinds, only https links start out clickable.
   */
  var isAllowClickOnHttpsUrl = true
  var isAllowClickOnHttpUrl = false
  var isAllowClickOnLocalFileUrl = false
  var isOpenUrlAsHttp = false
  /** What a console action works on when nothing is selected. */
  var execOption = ExecOption.STATEMENT

  /**
   * ScriptModelUtil.getSelectedStatementsRange uses this when the editor has no selection. SCRIPT
   * makes it take the whole document. STATEMENT makes it take the statement around the caret, or
   * an empty range at the caret when none contains it.
   */
  enum class ExecOption { STATEMENT, SCRIPT }

  companion object {
    @JvmStatic
    fun getSettings(): DatabaseSettings = ApplicationManager.getApplication().getService(DatabaseSettings::class.java)

    @JvmStatic
    fun getDefaultExecOption(): ExecOption = getSettings().execOption

    @JvmStatic
    fun fireSettingsChanged() {
    }
  }
}
