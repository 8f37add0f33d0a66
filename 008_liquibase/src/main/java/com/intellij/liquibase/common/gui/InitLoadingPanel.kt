package com.intellij.liquibase.common.gui

import java.awt.BorderLayout
import javax.swing.JPanel

// A details panel of the preview, filled in the background once shown
abstract class InitLoadingPanel : JPanel(BorderLayout()) {
  abstract suspend fun init()
}
