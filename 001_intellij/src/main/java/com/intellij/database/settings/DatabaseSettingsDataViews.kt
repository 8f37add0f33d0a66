/*
 * Builds the Data Views settings page as a Kotlin UI DSL panel whose cells are bound to the shared
 * DatabaseSettings object, and the BoundSearchableConfigurable base copies values between cells
 * and settings in reset, isModified and apply. In DataGrip an extra appearance block is built
 * inline, and its custom font panel, which the DSL does not bind, is folded into apply, isModified
 * and reset by hand. Each custom format row shows a preview that is recomputed on every edit of
 * its pattern. The zoned previews can also be re-run through refreshZonedPreviews, and they read
 * the time zone field each time. apply ends by firing change notifications for both settings
 * objects.
 */
package com.intellij.database.settings

import com.intellij.database.DataGridBundle
import com.intellij.database.DatabaseBundle
import com.intellij.database.util.TimeZoneTextField
import com.intellij.database.util.common.zoneIdOrNull
import com.intellij.ide.DataManager
import com.intellij.ide.IdeBundle
import com.intellij.openapi.actionSystem.MouseShortcut
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.openapi.options.BoundSearchableConfigurable
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.validation.validationErrorIf
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bind
import com.intellij.ui.dsl.builder.bindIntText
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.text
import com.intellij.ui.dsl.builder.textValidation
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.ui.dsl.listCellRenderer.listCellRenderer
import com.intellij.ui.dsl.listCellRenderer.textListCellRenderer
import com.intellij.util.PlatformUtils
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.OffsetTime
import java.time.ZoneId
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.TemporalAccessor
import java.util.concurrent.atomic.AtomicReference
import javax.swing.JEditorPane
import kotlin.reflect.KMutableProperty0

/**
 * The display name comes from IdeBundle; the other two strings passed to the base are the
 * configurable id and its help topic.
 */
internal class DatabaseSettingsDataViews : BoundSearchableConfigurable(
  IdeBundle.message("configurable.DatabaseSettingsConfigurable.DataViews.display.name"),
  "preferences.database.dataViews",
  "database.data.views"
) {
  /**
   * True only while reset runs; produceAppearanceSettings receives it as a lambda, so appearance
   * code reads the current value rather than a copy taken at build time.
   */
  private var isResetting = false
  /**
   * Stays null unless the DataGrip branch of createPanel ran, so every use goes through ?. and
   * other IDEs skip the custom font handling entirely.
   */
  private var appearanceComponents: AppearanceComponents? = null
  /**
   * Assigned in appendTimeZoneFormatControls during createPanel; currentTimeZone checks
   * isInitialized before reading it.
   */
  private lateinit var timeZoneField: TimeZoneTextField

  /**
   * These remain no-ops until a refresher is stored in them, so refreshZonedPreviews does nothing
   * harmful if it runs before the panel exists.
   */
  internal var refreshZonedTimePreview: () -> Unit = {}
  internal var refreshZonedDateTimePreview: () -> Unit = {}

  /**
   * Reads the checkbox's live state rather than the saved setting, so the font panel is applied
   * and compared against what the user has ticked right now; outside DataGrip it is false.
   */
  private val useCustomFont: Boolean get() = appearanceComponents?.useCustomFontCell?.component?.isSelected ?: false

  /**
   * The base apply runs first so the DSL-bound values are written before the font panel, and the
   * notifications fire last, once both settings objects hold their new values.
   */
  override fun apply() {
    super.apply()
    appearanceComponents?.customFontOptionsPanel?.apply(useCustomFont)
    DatabaseSettings.fireSettingsChanged()
    DataGridAppearanceSettingsImpl.fireSettingsChanged()
  }

  /**
   * Modified if any DSL-bound cell differs from its setting or the font panel reports a change;
   * without appearance components the elvis yields false.
   */
  override fun isModified(): Boolean = super.isModified() || appearanceComponents?.customFontOptionsPanel?.isModified(useCustomFont) ?: false

  /**
   * The finally block clears isResetting even if a reset step throws, so later user edits are not
   * seen as part of a reset.
   */
  override fun reset() {
    try {
      isResetting = true
      super.reset()
      appearanceComponents?.customFontOptionsPanel?.reset()
    }
    finally {
      isResetting = false
    }
  }

  /**
   * DatabaseSettings is fetched once, and every binding below reads from and writes into that same
   * instance.
   */
  override fun createPanel(): DialogPanel {
    val settings = DatabaseSettings.getSettings()
    lateinit var pagingDisplayMode: Cell<ComboBox<DataGridSettings.PagingDisplayMode>>
    val panel = panel {
      group(DatabaseBundle.message("settings.limitations")) {
        row {
          // Ticking this checkbox enables the page-size field next to it through enabledIf.
          val limitPageSizeTo = checkBox(DatabaseBundle.message("settings.limit.page.size.to"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelLimitPageSizeToClosure1x1x1x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelLimitPageSizeToClosure1x1x1x2(settings))
            .gap(RightGap.SMALL)
          // The field accepts only 1..Int.MAX_VALUE, so zero or a negative page size fails
          // validation.
          positiveIntTextField()
            .bindIntText(DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x1x1(settings),
                         DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x1x2(settings))
            .enabledIf(limitPageSizeTo.selected)
        }.layout(RowLayout.PARENT_GRID)

        // Rows laid out with RowLayout.PARENT_GRID share the group's column grid, so their labels
        // and fields line up with the rows above and below.
        row(DatabaseBundle.message("settings.result.set.pre.fetch.size")) {
          positiveIntTextField().bindIntText(DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x2x1(settings),
                                             DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x2x2(settings))
        }.layout(RowLayout.PARENT_GRID)

        row(DatabaseBundle.message("settings.filter.history.size")) {
          positiveIntTextField().bindIntText(DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x3x1(settings),
                                             DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x3x2(settings))
        }.layout(RowLayout.PARENT_GRID)

        row(DataGridBundle.message("settings.maximum.number.of.bytes.per.value")) {
          positiveIntTextField().bindIntText(DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x4x1(settings),
                                             DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x4x2(settings))
        }.layout(RowLayout.PARENT_GRID)

        row {
          // The count field is editable only while this checkbox is ticked, and the label after it
          // completes the sentence.
          val rowsToShow = checkBox(DatabaseBundle.message("settings.show.first"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelShowFirstClosure1x1x5x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelShowFirstClosure1x1x5x2(settings))
            .gap(RightGap.SMALL)

          positiveIntTextField()
            .bindIntText(DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x5x1(settings),
                         DatabaseSettingsDataViewsCreatePanelPanelClosure1x1x5x2(settings))
            .gap(RightGap.SMALL)
            .enabledIf(rowsToShow.selected)

          label(DatabaseBundle.message("settings.data.rows.in.documentation"))
        }
      }

      group(DatabaseBundle.message("settings.controls.customization")) {
        row {
          checkBox(DatabaseBundle.message("settings.enable.paging.in.in.editor.results.by.default"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x2x1x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelClosure1x2x1x2(settings))
        }

        row(DatabaseBundle.message("settings.grid.floating.paging.position")) {
          // Four modes are offered, and the list order sets the order in the dropdown.
          pagingDisplayMode = comboBox(
            listOf(DataGridSettings.PagingDisplayMode.GRID_CENTER_FLOATING,
                   DataGridSettings.PagingDisplayMode.GRID_LEFT_FLOATING,
                   DataGridSettings.PagingDisplayMode.GRID_RIGHT_FLOATING,
                   DataGridSettings.PagingDisplayMode.DATA_EDITOR_TOOLBAR),
            listCellRenderer {
              // value is nullable here, so the when needs a null branch to be exhaustive; a null
              // item renders as empty text.
              text(when (value) {
                     null -> ""
                     DataGridSettings.PagingDisplayMode.GRID_CENTER_FLOATING -> DatabaseBundle.message("settings.grid.floating.paging.position.grid.bottom.floating")
                     DataGridSettings.PagingDisplayMode.GRID_LEFT_FLOATING -> DatabaseBundle.message("settings.grid.floating.paging.position.grid.left.floating")
                     DataGridSettings.PagingDisplayMode.GRID_RIGHT_FLOATING -> DatabaseBundle.message("settings.grid.floating.paging.position.grid.right.floating")
                     DataGridSettings.PagingDisplayMode.DATA_EDITOR_TOOLBAR -> DatabaseBundle.message("settings.grid.floating.paging.position.data.editor.toolbar")
                   })
            })
           .bindItem(DatabaseSettingsDataViewsCreatePanelPanelClosure1x2x2x2(settings), { mode -> mode?.let { settings.pagingDisplayMode = it } })
        }

        lateinit var showQuickActionPopupToolbar: Cell<JBCheckBox>
        row {
          // The binding is inverted: a ticked box stores isDisableGridFloatingToolbar = false, and
          // an unticked box stores true.
          showQuickActionPopupToolbar = checkBox(DatabaseBundle.message("settings.disable.grid.floating.toolbar"))
            .bindSelected({ !settings.isDisableGridFloatingToolbar }, { settings.isDisableGridFloatingToolbar = !it })
        }

        row {
          // The empty label takes the row's first cell, so the checkbox lands in the next one.
          label("")
          checkBox(DatabaseBundle.message("settings.enable.grid.floating.toolbar.customization"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x2x4x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelClosure1x2x4x2(settings))
            .enabledIf(showQuickActionPopupToolbar.selected)
        }
      }

      group(DatabaseBundle.message("settings.data.presentation")) {
        // DataGrip builds the appearance controls here and keeps them in appearanceComponents;
        // other IDEs get a note and a link to a separate page instead.
        if (PlatformUtils.isDataGrip()) {
          val appearanceSettings = DataGridAppearanceSettings.getSettings()
          appearanceComponents = produceAppearanceSettings(appearanceSettings, { isResetting })
        } else {
          row {
            label(DatabaseBundle.message("settings.settings.were.moved"))

            link(DatabaseBundle.message("settings.data.views.appearance")) { e ->
              val allSettings = Settings.KEY.getData(DataManager.getInstance().getDataContext(e.source as ActionLink))
              // Navigates the open Settings dialog to the configurable registered under this id.
              allSettings?.select(allSettings.find("database.data.views.appearance"))
            }
          }
        }

        row {
          label(DatabaseBundle.message("settings.automatically.transpose.tables"))

          // The textListCellRenderer argument "" is the text used for a null item.
          comboBox(listOf(DataGridSettings.AutoTransposeMode.NEVER,
                          DataGridSettings.AutoTransposeMode.ONE_ROW,
                          DataGridSettings.AutoTransposeMode.ALWAYS),
                   textListCellRenderer("") {
                     when (it) {
                       DataGridSettings.AutoTransposeMode.NEVER -> DatabaseBundle.message("settings.automatically.transpose.tables.never")
                       DataGridSettings.AutoTransposeMode.ONE_ROW -> DatabaseBundle.message("settings.automatically.transpose.tables.if.one.row")
                       DataGridSettings.AutoTransposeMode.ALWAYS -> DatabaseBundle.message("settings.automatically.transpose.tables.always")
                     }
                   })
            .bindItem(DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x3x2(settings), { mode -> mode?.let { settings.autoTransposeMode = it } })
        }.layout(RowLayout.PARENT_GRID)

        buttonsGroup {
          row {
            label(DatabaseBundle.message("settings.detect.binary.values"))
            // The two checkboxes are independent flags; each has its own binding.
            checkBox(DataGridBundle.message("action.Console.TableResult.DisplayType.Text.text"))
              .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x4x1x1(settings),
                            DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x4x1x2(settings))
            checkBox(DataGridBundle.message("action.Console.TableResult.DisplayType.UUID.text"))
              .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x4x1x3(settings),
                            DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x4x1x4(settings))
          }
        }

        row {
          checkBox(DatabaseBundle.message("settings.enable.local.filter.by.default"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x5x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x5x2(settings))
        }

        row {
          checkBox(DatabaseBundle.message("settings.enable.immediate.completion.in.grid.text.cells"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x6x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x6x2(settings))
        }

        // The time zone row must be created before the zoned format rows: their first preview runs
        // during creation, and until timeZoneField is initialized currentTimeZone returns null and
        // the preview falls back to the system zone.
        appendTimeZoneFormatControls(settings)

        group(DatabaseBundle.message("settings.number.formats")) {
          row {
            browserLink(DatabaseBundle.message("number.format.number.patterns"),
                        "https://docs.oracle.com/javase/7/docs/api/java/text/DecimalFormat.html")
          }
          // Kept as variables so the number preview can read the unsaved separator and grouping
          // state, not just the stored settings.
          lateinit var decimalSeparatorField: Cell<JBTextField>
          lateinit var useGroupingCheckBox: Cell<JBCheckBox>
          lateinit var groupSeparatorField: Cell<JBTextField>
          row {
            label(DatabaseBundle.message("settings.number.decimal.separator"))
            // The decimal separator must be exactly one character; an empty field or two
            // characters fails validation.
            decimalSeparatorField = textField()
              .bindText(DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x2x1(settings))
              .textValidation(validationErrorIf(DatabaseBundle.message("settings.number.decimal.separator.validation")) { it.length != 1})
          }
          row {
            useGroupingCheckBox = checkBox(DatabaseBundle.message("settings.number.grouping.separator"))
              .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x3x1(settings))
          }
          row {
            // The grouping separator may be empty or one character; in the preview an empty field
            // becomes a space.
            groupSeparatorField = textField()
              .bindText(DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x4x1(settings))
              .textValidation(validationErrorIf(DatabaseBundle.message("settings.number.grouping.separator.validation")) { it.length > 1 })
              .enabledIf(useGroupingCheckBox.selected)
          }
          row {
            label(DatabaseBundle.message("settings.number.infinity"))
            textField().bindText(DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x5x1(settings))
          }
          row {
            label(DatabaseBundle.message("settings.number.nan"))
            textField().bindText(DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x6x1(settings))
          }
          // The preview formats 123456789.123456; with decimal '.', grouping ',' and pattern
          // #,##0.00 it shows 123,456,789.12, since DecimalFormat rounds half-even to two places.
          appendNumberFormatControls("number.format.use.custom.pattern",
                                     DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x7(settings),
                                     DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x7x8(settings),
                                     decimalSeparatorField, useGroupingCheckBox, groupSeparatorField) {
            1.23456789_123456e8
          }
        }

        group(DatabaseBundle.message("settings.date.time.formats")) {
          row {
            browserLink(IdeBundle.message("date.format.date.patterns"),
                        "https://docs.oracle.com/javase/7/docs/api/java/text/SimpleDateFormat.html")
          }

          // Non-zoned samples have no offset or zone, so a pattern such as HH:mm z cannot format
          // LocalDateTime.now() and the preview shows the error text instead.
          appendDateTimeFormatControls("time.format.use.custom.datetime",
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x2(settings),
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x3(settings)) { LocalDateTime.now() }

          // The zoned variants also pass a slot for a refresher, and their sample takes the
          // current time in the zone from the time zone field.
          appendDateTimeFormatControls("time.format.use.custom.zoned.datetime",
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x5(settings),
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x6(settings),
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x7(this@DatabaseSettingsDataViews)) { newZonedDateTime() }

          appendDateTimeFormatControls("time.format.use.custom.time",
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x9(settings),
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x10(settings)) { LocalTime.now() }

          appendDateTimeFormatControls("time.format.use.custom.zoned.time",
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x12(settings),
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x13(settings),
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x14(this@DatabaseSettingsDataViews)) { newZonedTime() }

          appendDateTimeFormatControls("time.format.use.custom.date",
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x16(settings),
                                       DatabaseSettingsDataViewsCreatePanelPanelClosure1x3x8x17(settings)) { LocalDate.now() }

          // Runs once all five rows exist, re-running both zoned previews through whatever
          // refreshers have been stored.
          refreshZonedPreviews()
        }
      }

      group(DatabaseBundle.message("settings.data.sorting")) {
        lateinit var sortViaOrderBy: Cell<JBCheckBox>
        lateinit var sortTables: Cell<JBCheckBox>

        row {
          sortViaOrderBy = checkBox(DatabaseBundle.message("settings.sort.via.order.by"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x1x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x1x2(settings))
        }

        row {
          // Automatic sorting depends on ORDER BY sorting, so it is enabled only while that box is
          // ticked.
          sortTables = checkBox(DatabaseBundle.message("settings.automatically.sort.tables"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x2x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x2x2(settings))
            .enabledIf(sortViaOrderBy.selected)
        }

        // Unticking ORDER BY sorting also unticks automatic sorting, so a disabled box cannot keep
        // an enabled value that apply would then save.
        sortViaOrderBy.selected.addListener { sorted ->
          if (!sorted) sortTables.selected(false)
        }

        // The group binds a single boolean: the first button stands for true (ascending) and the
        // second for false; both are disabled while automatic sorting is off.
        buttonsGroup(indent = true) {
          row {
            radioButton(DatabaseBundle.message("settings.automatically.sort.tables.asc"), true)
              .enabledIf(sortTables.selected)
            radioButton(DatabaseBundle.message("settings.automatically.sort.tables.desc"), false)
              .enabledIf(sortTables.selected)
          }
        }.bind(DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x5(settings), DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x6(settings))

        // One boolean again: true selects Alt+click, false selects a plain click, and KeymapUtil
        // renders each shortcut as its label.
        buttonsGroup(DatabaseBundle.message("settings.add.column.to.order.by")) {
          row {
            radioButton(KeymapUtil.getMouseShortcutText(ALT_CLICK_SHORTCUT), true)
            radioButton(KeymapUtil.getMouseShortcutText(CLICK_SHORTCUT), false)
          }
        }.bind(DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x8(settings), DatabaseSettingsDataViewsCreatePanelPanelClosure1x4x9(settings))
      }

      group(DatabaseBundle.message("settings.data.modification")) {
        row {
          checkBox(DatabaseBundle.message("settings.submit.changes.immediately"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x1x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x1x2(settings))
        }

        row {
          checkBox(DatabaseBundle.message("settings.enable.edit.sql.joins"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x2x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x2x2(settings))
        }

        row {
          checkBox(DatabaseBundle.message("settings.enable.show.preview.sql.joins"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x3x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelClosure1x5x3x2(settings))
        }
      }

      // Three independent checkboxes for https, http and local file URLs, then one extra flag for
      // opening as HTTP.
      group(DatabaseBundle.message("settings.data.urls.click")) {
        buttonsGroup(DatabaseBundle.message("settings.data.urls.allow.click.section.title")) {
          row {
            checkBox(DatabaseBundle.message("settings.data.urls.allow.click.on.https.url"))
              .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x1x1(settings),
                            DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x1x2(settings))
          }
          row {
            checkBox(DatabaseBundle.message("settings.data.urls.allow.click.on.http.url"))
              .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x2x1(settings),
                            DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x2x2(settings))
          }
          row {
            checkBox(DatabaseBundle.message("settings.data.urls.allow.click.on.local.file.url"))
              .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x3x1(settings),
                            DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x1x3x2(settings))
          }
        }


        row {
          checkBox(DatabaseBundle.message("settings.data.urls.open.as.http"))
            .bindSelected(DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x2x1(settings),
                          DatabaseSettingsDataViewsCreatePanelPanelClosure1x6x2x2(settings))
        }
      }
    }
    return panel
  }

  // region format

  private fun Panel.appendFormatControls(
    labelKey: String, enabledProperty: KMutableProperty0<Boolean>, patternProperty: KMutableProperty0<String>,
    previewRefresherProperty: KMutableProperty0<() -> Unit>? = null,
    refresh: (Cell<JBTextField>, Cell<JEditorPane>) -> Unit
  ) {
    lateinit var useCustomFormatCheckBox: Cell<JBCheckBox>
    // shared with the document listener, which reads them only after both are set
    val formatField = AtomicReference<Cell<JBTextField>?>()
    val previewField = AtomicReference<Cell<JEditorPane>?>()

    row {
      useCustomFormatCheckBox = checkBox(DatabaseBundle.message(labelKey))
        .bindSelected(enabledProperty)
    }

    indent {
      row {
        formatField.set(textField()
          .bindText(patternProperty)
          .columns(16)
          .validationOnInput {
            // validateDatePattern returns a message only when the pattern is rejected, and that
            // message is shown as an input error.
            validateDatePattern(it.text)?.let { message -> error(message) }
          }
          .applyToComponent {
            // The listener receives refresh and both references, so each change to the pattern
            // text recomputes the preview.
            document.addDocumentListener(DatabaseSettingsDataViewsAppendFormatControlsClosure2x1x2x1(refresh, formatField, previewField))
          })

        // A maximum line length of Int.MAX_VALUE keeps the preview text on one line without
        // wrapping.
        previewField.set(comment("", Int.MAX_VALUE))
      }
    }.enabledIf(useCustomFormatCheckBox.selected)

    // By this point the row has filled both references, so the !! cannot fail, and this fills the
    // preview before the user types anything.
    refresh(formatField.get()!!, previewField.get()!!)
    // The stored lambda reads the references when it is called, so it always refreshes the cells
    // created above.
    previewRefresherProperty?.set { refresh(formatField.get()!!, previewField.get()!!) }
  }

  /**
   * Passes the separator and grouping cells through, so the number preview follows unsaved edits
   * in those fields as well as the pattern.
   */
  private fun Panel.appendNumberFormatControls(
    labelKey: String, enabledProperty: KMutableProperty0<Boolean>, patternProperty: KMutableProperty0<String>,
    decimalSeparatorField: Cell<JBTextField>, useGroupingCheckBox: Cell<JBCheckBox>, groupSeparatorField: Cell<JBTextField>,
    previewRefresherProperty: KMutableProperty0<() -> Unit>? = null, sample: () -> Number
  ) {
    appendFormatControls(labelKey, enabledProperty, patternProperty, previewRefresherProperty){ formatField, previewField ->
      updateNumberFormatCommentField(
        formatField, previewField,
        decimalSeparatorField, useGroupingCheckBox, groupSeparatorField) { sample() }
    }
  }

  /**
   * Date and time blocks differ only in the sample; its type, local or zoned, decides which
   * pattern letters can format.
   */
  private fun Panel.appendDateTimeFormatControls(
    labelKey: String, enabledProperty: KMutableProperty0<Boolean>, patternProperty: KMutableProperty0<String>,
    previewRefresherProperty: KMutableProperty0<() -> Unit>? = null, sample: () -> TemporalAccessor
  ) {
    appendFormatControls(labelKey, enabledProperty, patternProperty, previewRefresherProperty) { formatField, previewField ->
      updateDateTimeFormatCommentField(formatField, previewField) { sample() }
    }
  }

  private fun Panel.appendTimeZoneFormatControls(settings: DatabaseSettings) {
    // The field is created with the default project; it has no zoned previews of its own, and only
    // changes the zone that currentTimeZone supplies to them.
    row(DatabaseBundle.message("time.format.time.zone")) {
      timeZoneField = TimeZoneTextField.create(ProjectManager.getInstance().defaultProject)
      cell(timeZoneField)
        .bind(DatabaseSettingsDataViewsAppendTimeZoneFormatControlsClosure1x1, DatabaseSettingsDataViewsAppendTimeZoneFormatControlsClosure1x2,
              DatabaseSettingsDataViewsAppendTimeZoneFormatControlsClosure1x3(settings).toMutableProperty())
        .validationOnInput { timeZone -> validateTimeZone(timeZone.text)?.let { error(it) } }
        .applyToComponent {
          // The listener is handed this configurable, so it can reach the zoned preview
          // refreshers.
          timeZoneField.document.addDocumentListener(DatabaseSettingsDataViewsAppendTimeZoneFormatControlsClosure1x5x1(this@DatabaseSettingsDataViews))
        }
    }

  }

  /**
   * Shared by every count field so that each of them rejects zero and negative numbers.
   */
  private fun Row.positiveIntTextField() = intTextField(1..Int.MAX_VALUE)

  /**
   * Returns null if SimpleDateFormat accepts the pattern, otherwise a message with the exception
   * text; for example yyyy-q fails because q is not a pattern letter.
   */
  private fun validateDatePattern(pattern: String): String? {
    return try {
      SimpleDateFormat(pattern)
      null
    }
    catch (e: IllegalArgumentException) {
      IdeBundle.message("date.format.error.invalid.pattern", e.message)
    }
  }

  private fun validateTimeZone(zoneId: String): String? {
    // Blank is accepted before any parsing is tried.
    if (zoneId.isBlank()) return null
    return if (zoneId.zoneIdOrNull() == null) DatabaseBundle.message("time.format.error.invalid.time.zone", zoneId) else null
  }

  // region views

  private val currentTimeZone: ZoneId? get() {
    // Null when the field has not been created yet, is disabled, or holds text that does not
    // parse; newZonedTime and newZonedDateTime then use the system zone.
    if (!::timeZoneField.isInitialized) return null
    return if (timeZoneField.isEnabled) timeZoneField.text.zoneIdOrNull() else null
  }

  /**
   * Uses the chosen zone when there is one, otherwise OffsetTime.now() in the system default zone.
   */
  private fun newZonedTime() = currentTimeZone?.let { OffsetTime.now(it) } ?: OffsetTime.now()

  /**
   * Same fallback as newZonedTime, producing a full date and time with an offset.
   */
  private fun newZonedDateTime() = currentTimeZone?.let { OffsetDateTime.now(it) } ?: OffsetDateTime.now()

  /**
   * Builds a new DecimalFormat in the default locale, overrides grouping and both separators from
   * the current field text, then applies the pattern and formats the sample; any exception becomes
   * the preview text instead.
   */
  private inline fun updateNumberFormatCommentField(
    formatField: Cell<JBTextField>, previewField: Cell<JEditorPane>,
    decimalSeparatorField: Cell<JBTextField>, useGroupingCheckBox: Cell<JBCheckBox>, groupSeparatorField: Cell<JBTextField>,
    sample: () -> Number
  ) {
    val str = try {
      val format = DecimalFormat()
      val symbols = format.decimalFormatSymbols
      format.isGroupingUsed = useGroupingCheckBox.component.isSelected
      // An empty grouping field falls back to a space, and an empty decimal field falls back to
      // '.'.
      symbols.groupingSeparator = groupSeparatorField.component.text.firstOrNull() ?: ' '
      symbols.decimalSeparator = decimalSeparatorField.component.text.firstOrNull() ?: '.'
      // decimalFormatSymbols returns a copy, so the changed symbols take effect only after they
      // are set back.
      format.decimalFormatSymbols = symbols
      // The pattern is read in localized form, so it must use the chosen separators: with decimal
      // ',' and grouping '.', the pattern #.##0,00 shows 123.456.789,12.
      format.applyLocalizedPattern(formatField.component.text)
      format.format(sample())
    }
    catch (e: Exception) {
      IdeBundle.message("date.format.error.invalid.pattern", e.message)
    }
    // The comment is rendered as HTML, so characters such as < or & in the sample or an error
    // message are escaped before display.
    previewField.text(StringUtil.escapeXmlEntities(str))
  }

  private inline fun updateDateTimeFormatCommentField(
    formatField: Cell<JBTextField>, previewField: Cell<JEditorPane>,
    sample: () -> TemporalAccessor
  ) {
    val str = try {
      // Unknown pattern letters throw while the formatter is built, and fields the sample lacks
      // throw during format; for example HH:mm against LocalDate.now() fails because a date has no
      // hour. Both kinds are caught below.
      DateTimeFormatterBuilder().appendPattern(formatField.component.text).toFormatter().format(sample())
    }
    catch (e: Exception) {
      IdeBundle.message("date.format.error.invalid.pattern", e.message)
    }
    // Escaped for the same reason as the number preview, since the HTML comment would otherwise
    // read < and & as markup.
    previewField.text(StringUtil.escapeXmlEntities(str))
  }

  /**
   * Runs the time refresher and then the date-time refresher; until refreshers are stored, both
   * are the default no-ops.
   */
  internal fun refreshZonedPreviews() {
    refreshZonedTimePreview()
    refreshZonedDateTimePreview()
  }

  companion object {
    /**
     * Left button with Alt held, single click; this shortcut's text labels the true option of the
     * ORDER BY column choice.
     */
    private val ALT_CLICK_SHORTCUT = MouseShortcut(MouseEvent.BUTTON1, InputEvent.ALT_DOWN_MASK, 1)
    /**
     * Left button, no modifiers, single click; it labels the false option.
     */
    private val CLICK_SHORTCUT = MouseShortcut(MouseEvent.BUTTON1, 0, 1)
  }
}
