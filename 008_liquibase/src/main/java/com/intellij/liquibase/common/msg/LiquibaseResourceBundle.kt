/*
 * Looks up messages in messages.LiquibaseBundle. A missing key is returned as its own text, and
 * MessageFormat is applied only when parameters are given.
 */
package com.intellij.liquibase.common.msg

import java.text.MessageFormat
import java.util.ResourceBundle

object LiquibaseResourceBundle {
  private const val BUNDLE = "messages.LiquibaseBundle"

  @JvmStatic
  fun message(key: String, vararg params: Any?): String {
    val pattern = ResourceBundle.getBundle(BUNDLE).let { if (it.containsKey(key)) it.getString(key) else key }
    return if (params.isEmpty()) pattern else MessageFormat.format(pattern, *params)
  }

  @JvmStatic
  fun messageWithColon(key: String): String = message(key) + ":"
}
