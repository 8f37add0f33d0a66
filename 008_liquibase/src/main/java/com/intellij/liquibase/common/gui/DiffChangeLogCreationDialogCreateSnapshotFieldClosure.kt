/*
 * A text field with a browse button that wraps the given text field.
 */
package com.intellij.liquibase.common.gui

import com.intellij.openapi.ui.TextFieldWithBrowseButton
import javax.swing.JTextField

internal class DiffChangeLogCreationDialogCreateSnapshotFieldClosure(field: JTextField) : TextFieldWithBrowseButton(field)
