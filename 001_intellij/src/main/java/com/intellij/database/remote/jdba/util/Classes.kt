package com.intellij.database.remote.jdba.util

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Modifier

object Classes {
  /** The public, non-static, non-final fields of the class: those a row or a map can fill. */
  @JvmStatic
  fun assignableFieldsOf(type: Class<*>): List<Field> =
    type.fields.filter { !Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) }

  @JvmStatic
  fun <T> defaultConstructorOf(type: Class<T>): Constructor<T> = type.getDeclaredConstructor()
}
