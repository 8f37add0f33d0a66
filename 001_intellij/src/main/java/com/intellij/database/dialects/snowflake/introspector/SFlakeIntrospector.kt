/*
 * Helps read Snowflake introspection results. parseDataType turns a JSON string into a JSONObject,
 * or null when it does not parse. extractDataType reads type, length, precision and scale from
 * that object to build an unresolved type reference, using mapType to rename some type names.
 * cleanupDynamicTableSource drops blank lines after the first line of a source text.
 */
package com.intellij.database.dialects.snowflake.introspector

import com.intellij.database.model.properties.DataTypeFactory
import com.intellij.database.types.DasType
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.database.types.DasUnresolvedTypeReference
import com.intellij.openapi.util.NlsSafe
import org.codehaus.jettison.json.JSONException
import org.codehaus.jettison.json.JSONObject

internal fun String.cleanupDynamicTableSource(): String {
  val n = indexOf('\n', startIndex = 0, ignoreCase = false)
  if (n == -1) {
    return this
  }

  var k = n
  // The scan runs while characters are whitespace and keeps the last newline seen. For "a\n\n
  // \nb", n is 1 and k is 5, so the result is "a" + "\nb".
  for (i in n..lastIndex) {
    val c = this[i]
    if (c == '\n') {
      k = i
    }
    if (!c.isWhitespace()) {
      break
    }
  }
  // No second newline inside the whitespace means there is nothing to drop.
  if (k == n) {
    return this
  }

  val head = substring(startIndex = 0, endIndex = n)
  val tail = substring(startIndex = k, endIndex = length)
  // drop the blank lines that directly follow the first line
  return head + tail
}

internal fun JSONObject.extractDataType(): DasType {
  // A missing type yields UNKNOWN.
  val type = optString("type", null)?.mapType() ?: return DasTypeSystemBase.UNKNOWN
  var length = optInt("length", -1)
  var scale = 0
  // With no length, precision and scale are used instead. A precision of 0 with scale 2 becomes
  // length 2, scale 0.
  if (length == -1) {
    length = optInt("precision", -1)
    scale = optInt("scale", 0)
    if (length == 0) {
      length = scale
      scale = 0
    }
  }
  return DasUnresolvedTypeReference.of(DataTypeFactory.of(null, /*typeName =*/ type,
                                                         length, scale,
                                                         null, null, false, false))
}

internal fun String.parseDataType(): JSONObject? {
  try {
    return JSONObject(this)
  }
  catch (e: JSONException) {
  }
  return null
}

@NlsSafe
private fun String.mapType(): String {
  return when (this) {
    "TEXT" -> "VARCHAR"
    "FIXED" -> "NUMBER"
    "REAL" -> "DOUBLE"
    "TIMESTAMP_LTZ" -> "TIMESTAMPLTZ"
    "TIMESTAMP_NTZ" -> "TIMESTAMPNTZ"
    "TIMESTAMP_TZ" -> "TIMESTAMPTZ"
    else -> this
  }
}
