// Stand-in for JPA Buddy's message bundle: the messages its callers use here.
package com.intellij.jpa.jpb.model.core.msg

import java.text.MessageFormat

object JpaModelBundle {
  private val messages = mapOf(
    "db.connection" to "DB connection",
    "field.required" to "{0} is required",
    "select.at.least.one.entity" to "Select at least one entity",
  )

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(messages[key] ?: key, *params)
}
