/*
 * Looks up Database Tools messages by key and fills their MessageFormat placeholders with the
 * given parameters. The bundle loads on first use, and messagePointer puts off the lookup until
 * get is called.
 */
package com.intellij.database

import java.text.MessageFormat
import java.util.ResourceBundle

/** The messages of Database Tools, from messages/DatabaseBundle.properties. */
object DatabaseBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.DatabaseBundle") }

  @JvmStatic
  fun messagePointer(key: String): java.util.function.Supplier<String> = java.util.function.Supplier { message(key) }

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
