/*
 * Extension functions that set a component's border or font inside a UI DSL cell chain and return
 * the cell for further calls.
 */
package com.intellij.database.view.actions

import com.intellij.ui.dsl.builder.Cell

import java.awt.Font

import javax.swing.JComponent
import javax.swing.border.Border

fun <J> Cell<out J>.border(border : Border) : Cell<J>  where J : JComponent = applyToComponent {
    this.border = border
}

fun <J> Cell<out J>.font(font : Font) : Cell<J>  where J : JComponent = applyToComponent {
    setFont(font)
}
