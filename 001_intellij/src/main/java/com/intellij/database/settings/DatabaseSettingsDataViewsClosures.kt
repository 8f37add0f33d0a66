/*
 * Gives the settings page its ways to reach each DatabaseSettings field. Most entries are a pair
 * of lambdas, one reading and one writing the field. The format and time-zone entries are property
 * references bound to the object passed in. Every one captures that object, so reads and writes go
 * straight to its fields with nothing kept in between. Two references point at mutable callback
 * properties of the page itself. Two DocumentAdapter classes refresh previews as text is typed.
 * One refreshes both zoned previews. The other refreshes only once the shared AtomicReferences
 * hold both a pattern cell and its preview cell.
 */
package com.intellij.database.settings

import com.intellij.database.util.TimeZoneTextField
import com.intellij.ui.DocumentAdapter
import com.intellij.ui.dsl.builder.Cell
import java.util.concurrent.atomic.AtomicReference
import javax.swing.JEditorPane
import javax.swing.event.DocumentEvent
import com.intellij.ui.components.JBTextField
import kotlin.reflect.KMutableProperty0

// The closures of the Data Views settings page: the getters, setters and properties of DatabaseSettings its cells are bound to.
internal fun DatabaseSettingsDataViewsCreatePanelPanelLimitPageSizeToClosure1x1x1x1(s: DatabaseSettings): () -> Boolean = { s.isLimitPageSize }
/**
 * The write happens as soon as the lambda runs, on the object it captured. Nothing is buffered
 * here, so when a cell calls it decides when the stored setting changes.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelLimitPageSizeToClosure1x1x1x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isLimitPageSize = it }
/**
 * No range check happens in this getter or its setter. Any Int, zero and negative values included,
 * reaches pageSize unchanged, and the same holds for the other Int pairs below.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x1x1(s: DatabaseSettings): () -> Int = { s.pageSize }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x1x2(s: DatabaseSettings): (Int) -> Unit = { s.pageSize = it }
/**
 * The fetch size pair, starting at 100 in DatabaseSettings.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x2x1(s: DatabaseSettings): () -> Int = { s.fetchSize }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x2x2(s: DatabaseSettings): (Int) -> Unit = { s.fetchSize = it }
/**
 * The pair for the size of the filter history, which starts at 10.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x3x1(s: DatabaseSettings): () -> Int = { s.filterHistorySize }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x3x2(s: DatabaseSettings): (Int) -> Unit = { s.filterHistorySize = it }
/**
 * The pair for the per-value byte limit, which starts at 10240.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x4x1(s: DatabaseSettings): () -> Int = { s.bytesLimitPerValue }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x4x2(s: DatabaseSettings): (Int) -> Unit = { s.bytesLimitPerValue = it }
/**
 * This flag and the row count in the next pair, 10 by default, belong together: the count is the
 * number of rows shown when the flag is on.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelShowFirstClosure1x1x5x1(s: DatabaseSettings): () -> Boolean = { s.isShowRowsInDocumentation }
internal fun DatabaseSettingsDataViewsCreatePanelPanelShowFirstClosure1x1x5x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isShowRowsInDocumentation = it }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x5x1(s: DatabaseSettings): () -> Int = { s.documentationRowsCount }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x5x2(s: DatabaseSettings): (Int) -> Unit = { s.documentationRowsCount = it }
/**
 * The pair for paging in results shown in the editor, which starts as true.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x2x1x1(s: DatabaseSettings): () -> Boolean = { s.isEnablePagingInInEditorResultsByDefault }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x2x1x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isEnablePagingInInEditorResultsByDefault = it }
/**
 * The pair for customizing the grid's floating toolbar, which starts as false.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x2x4x1(s: DatabaseSettings): () -> Boolean = { s.isEnableGridFloatingToolbarCustomization }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x2x4x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isEnableGridFloatingToolbarCustomization = it }
/**
 * The text and UUID detection flags for binary values each get their own getter and setter, and
 * both start as true.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x4x1x1(s: DatabaseSettings): () -> Boolean = { s.isDetectTextInBinary }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x4x1x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isDetectTextInBinary = it }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x4x1x3(s: DatabaseSettings): () -> Boolean = { s.isDetectUuidInBinary }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x4x1x4(s: DatabaseSettings): (Boolean) -> Unit = { s.isDetectUuidInBinary = it }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x5x1(s: DatabaseSettings): () -> Boolean = { s.isEnableLocalFilterByDefault }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x5x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isEnableLocalFilterByDefault = it }
/**
 * The pair for immediate completion in grid cells, which starts as false.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x6x1(s: DatabaseSettings): () -> Boolean = { s.isEnableImmediateCompletionInGridCells }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x6x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isEnableImmediateCompletionInGridCells = it }
/**
 * This pair and the next toggle ORDER BY sorting and automatic table sorting independently.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x1x1(s: DatabaseSettings): () -> Boolean = { s.isSortViaOrderBy }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x1x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isSortViaOrderBy = it }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x2x1(s: DatabaseSettings): () -> Boolean = { s.isAutoSortTables }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x2x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isAutoSortTables = it }
/**
 * The getter and setter of isSortAscending are two separate functions here rather than an adjacent
 * pair.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x5(s: DatabaseSettings): () -> Boolean = { s.isSortAscending }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x6(s: DatabaseSettings): (Boolean) -> Unit = { s.isSortAscending = it }
/**
 * The getter and setter of isAddToSortViaAltClick are likewise two separate functions.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x8(s: DatabaseSettings): () -> Boolean = { s.isAddToSortViaAltClick }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x9(s: DatabaseSettings): (Boolean) -> Unit = { s.isAddToSortViaAltClick = it }
/**
 * The three editing flags below start as false, true and true, in that order.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x1x1(s: DatabaseSettings): () -> Boolean = { s.isSubmitImmediately }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x1x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isSubmitImmediately = it }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x2x1(s: DatabaseSettings): () -> Boolean = { s.isEnableEditSqlJoins }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x2x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isEnableEditSqlJoins = it }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x3x1(s: DatabaseSettings): () -> Boolean = { s.isEnableShowPreviewSqlJoins }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x3x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isEnableShowPreviewSqlJoins = it }
/**
 * The three link flags each get a getter and a setter. The next pair controls isOpenUrlAsHttp.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x1x1(s: DatabaseSettings): () -> Boolean = { s.isAllowClickOnHttpsUrl }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x1x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isAllowClickOnHttpsUrl = it }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x2x1(s: DatabaseSettings): () -> Boolean = { s.isAllowClickOnHttpUrl }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x2x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isAllowClickOnHttpUrl = it }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x3x1(s: DatabaseSettings): () -> Boolean = { s.isAllowClickOnLocalFileUrl }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x3x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isAllowClickOnLocalFileUrl = it }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x2x1(s: DatabaseSettings): () -> Boolean = { s.isOpenUrlAsHttp }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x2x2(s: DatabaseSettings): (Boolean) -> Unit = { s.isOpenUrlAsHttp = it }
/**
 * For the paging mode and the transpose mode, only a getter is built here. Each returns the enum
 * constant currently stored.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x2x2x2(s: DatabaseSettings): () -> DataGridSettings.PagingDisplayMode = { s.pagingDisplayMode }
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x3x2(s: DatabaseSettings): () -> DataGridSettings.AutoTransposeMode = { s.autoTransposeMode }
/**
 * Bound references: a binding's get and set act on this object's field directly, with no separate
 * getter or setter lambda.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x2x1(s: DatabaseSettings): KMutableProperty0<String> = s::decimalSeparator
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x3x1(s: DatabaseSettings): KMutableProperty0<Boolean> = s::isUseGrouping
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x4x1(s: DatabaseSettings): KMutableProperty0<String> = s::groupSeparator
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x5x1(s: DatabaseSettings): KMutableProperty0<String> = s::infinity
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x6x1(s: DatabaseSettings): KMutableProperty0<String> = s::nan
/**
 * This flag and the number pattern that follows are handed out as separate references, so each can
 * be bound to its own cell.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x7(s: DatabaseSettings): KMutableProperty0<Boolean> = s::isUseCustomNumberFormat
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x8(s: DatabaseSettings): KMutableProperty0<String> = s::numberPattern
/**
 * The date-time, zoned date-time, time, zoned time and date formats each hand out their flag and
 * their pattern as two references.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x2(s: DatabaseSettings): KMutableProperty0<Boolean> = s::isUseCustomDateTimeFormat
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x3(s: DatabaseSettings): KMutableProperty0<String> = s::dateTimePattern
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x5(s: DatabaseSettings): KMutableProperty0<Boolean> = s::isUseCustomZonedDateTimeFormat
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x6(s: DatabaseSettings): KMutableProperty0<String> = s::zonedDateTimePattern
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x9(s: DatabaseSettings): KMutableProperty0<Boolean> = s::isUseCustomTimeFormat
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x10(s: DatabaseSettings): KMutableProperty0<String> = s::timePattern
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x12(s: DatabaseSettings): KMutableProperty0<Boolean> = s::isUseCustomZonedTimeFormat
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x13(s: DatabaseSettings): KMutableProperty0<String> = s::zonedTimePattern
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x16(s: DatabaseSettings): KMutableProperty0<Boolean> = s::isUseCustomDateFormat
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x17(s: DatabaseSettings): KMutableProperty0<String> = s::datePattern
/**
 * These references point at properties of the page that hold () -> Unit. Through them a binding
 * can read the current refresh callback or replace it, not only call it.
 */
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x7(page: DatabaseSettingsDataViews): KMutableProperty0<() -> Unit> = page::refreshZonedDateTimePreview
internal fun DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x14(page: DatabaseSettingsDataViews): KMutableProperty0<() -> Unit> = page::refreshZonedTimePreview

/**
 * These are values rather than functions. Because they take the field as an argument, one lambda
 * serves any TimeZoneTextField.
 */
internal val DatabaseSettingsDataViewsAppendTimeZoneFormatControlsClosure1x1: (TimeZoneTextField) -> String = { it.text }
internal val DatabaseSettingsDataViewsAppendTimeZoneFormatControlsClosure1x2: (TimeZoneTextField, String) -> Unit = { field, zone -> field.text = zone }
/**
 * Empty text typed into the field is stored as the empty string.
 */
internal fun DatabaseSettingsDataViewsAppendTimeZoneFormatControlsClosure1x3(s: DatabaseSettings): KMutableProperty0<String> = s::timeZone

/** Refreshes the zoned previews when the time zone changes. */
internal class DatabaseSettingsDataViewsAppendTimeZoneFormatControlsClosure1x5x1(private val page: DatabaseSettingsDataViews) : DocumentAdapter() {
  /**
   * DocumentAdapter sends insertions, removals and attribute changes here, so each edit of the
   * zone text refreshes both zoned previews.
   */
  override fun textChanged(e: DocumentEvent) = page.refreshZonedPreviews()
}

/** Refreshes a format's preview when its pattern changes, once both fields exist. */
internal class DatabaseSettingsDataViewsAppendFormatControlsClosure2x1x2x1(
  private val refresh: (Cell<JBTextField>, Cell<JEditorPane>) -> Unit,
  private val formatField: AtomicReference<Cell<JBTextField>?>,
  private val previewField: AtomicReference<Cell<JEditorPane>?>,
) : DocumentAdapter() {
  /**
   * The listener can be attached before the two cells exist. Until both references are filled,
   * edits are ignored without error.
   */
  override fun textChanged(e: DocumentEvent) {
    val format = formatField.get() ?: return
    val preview = previewField.get() ?: return
    // Both cells are read once per event, so a cell set in either reference later is picked up on
    // the next edit.
    refresh(format, preview)
  }
}
