// Stand-in for the IDE's link: a borderless Swing button that runs its action when clicked.
package com.intellij.ui.components

import java.awt.event.ActionEvent
import javax.swing.JButton

open class ActionLink(text: String, listener: (ActionEvent) -> Unit = {}) : JButton(text) {
  init {
    isBorderPainted = false
    isContentAreaFilled = false
    addActionListener { listener(it) }
  }
}

/** A link to a web page; the stand-in opens no browser. */
class BrowserLink(text: String, val url: String) : ActionLink(text)
