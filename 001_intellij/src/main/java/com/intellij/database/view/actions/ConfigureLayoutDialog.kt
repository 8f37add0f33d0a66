/*
 * Builds a modal dialog that shows which data source and tree element are being configured and
 * lets the user edit a layout configuration text for the given key. The text is loaded from the
 * data source once, in the initializer, and kept in configurationText. The text area is bound to
 * that property, so the property is read when the panel is built and updated when the panel
 * applies its bindings.
 */
package com.intellij.database.view.actions

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.basic.BasicNode
import com.intellij.openapi.editor.colors.EditorFontType
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.LabelPosition
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.rows

import java.awt.Color
import java.awt.Font

import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.border.Border

class ConfigureLayoutDialog constructor(
                                        val project: Project,
                                        val ds: LocalDataSource,
                                        private val configuringNode : BasicNode,
                                        private val configurationKey : String,
) : DialogWrapper(project, null, true, IdeModalityType.PROJECT, true) {
    /**
     * Holds the stored configuration for configurationKey, or an empty string when none is stored.
     */
    var configurationText : String
    init {
        configurationText = ds.getLayoutConfigurationFor(configurationKey) ?: ""
        title = "Database Tree Layout Configuration"
        // DialogWrapper.init() builds the center panel, so it runs last; configurationText must
        // already be set for bindText to read it.
        init()
    }

    override fun createCenterPanel() : JComponent {
        // The editor's plain font is shared by both read-only fields and the text area.
        val textFont = EditorFontType.getGlobalPlainFont()
        val simpleBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY);


        val form = panel {
            row {
                label("What is configured:")
            }
            // Nests the two read-only rows under the heading row above.
            indent {
                row("Data Source:") {
                    text(ds.name).align(AlignX.FILL).font(textFont).border(simpleBorder)
                }
                row("Element:") {
                    text(configuringNode.displayName).align(AlignX.FILL).font(textFont).border(simpleBorder)
                }
            }
            row {
                // Seven rows by 44 columns is only the initial size; resizableRow lets this row
                // take extra height when the dialog grows.
                textArea(). rows(7).columns(44)
                    .label("Configuration:", LabelPosition.TOP)
                    .align(Align.FILL)
                    .font(textFont)
                    .bindText(this@ConfigureLayoutDialog::configurationText)

            }.resizableRow().rowComment("There should be instructions how to configure using regular expressions")
        }
        return form
    }
}
