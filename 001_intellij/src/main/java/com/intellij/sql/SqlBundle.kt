package com.intellij.sql

import java.text.MessageFormat
import java.util.ResourceBundle

/** The messages of the SQL support, from messages/SqlBundle.properties. */
object SqlBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.SqlBundle") }

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
