/*
 * Builds an instance of a class from a string-keyed map, setting each field reflectively whose
 * name appears as a key.
 */
package com.intellij.database.dialects.couchbase.introspector

import com.intellij.database.remote.jdba.util.Classes
import java.lang.reflect.Constructor
import java.lang.reflect.Field

class MapConverter<T>(private val structClass: Class<T>) {
  val fields: List<Field> = Classes.assignableFieldsOf(structClass).map { structClass.getDeclaredField(it.name) }
  val constructor: Constructor<T> = Classes.defaultConstructorOf(structClass).apply { isAccessible = true }

  fun convert(map: Map<String, Any>): T {
    val struct = constructor.newInstance()
    fields.forEach {
      val k = it.name
      // Absent keys leave the field at its default, while a key mapped to null overwrites it.
      if (map.containsKey(k)) {
        it.set(struct, map[k])
      }
    }
    return struct
  }
}
