package com.intellij.database

import java.text.MessageFormat
import java.util.ResourceBundle

/** The messages of the data grid, from messages/DataGridBundle.properties. */
object DataGridBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.DataGridBundle") }

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
