package com.intellij.database.dataSource.ui

import java.util.function.Supplier

class AuthWidgetBuilder {
  val fields = mutableListOf<String>()
  fun addTextField(label: Supplier<String>, serializer: Any, hint: String?) { fields.add(label.get()) }
  fun addUserField() { fields.add("user") }
  fun addPasswordField() { fields.add("password") }
  companion object {
    @JvmStatic fun additionalPropertySerializer(name: String): Any = name
  }
}
