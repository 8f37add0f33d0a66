package com.intellij.database.dialects.cassandra.introspector

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.intellij.openapi.diagnostic.Logger
import java.io.StringReader

private val validatorToCType: Map<String, String> = mapOf(
  "AsciiType" to "ascii",
  "LongType" to "bigint",
  "BooleanType" to "boolean",
  "CounterColumnType" to "counter",
  "DecimalType" to "decimal",
  "DoubleType" to "double",
  "DurationType" to "duration",
  "FloatType" to "float",
  "Int32Type" to "int",
  "UTF8Type" to "text",
  "TimestampType" to "timestamp",
  "UUIDType" to "uuid",
  "UTF8Type" to "varchar",
  "IntegerType" to "varint",
  "TimeUUIDType" to "timeuuid",
  "InetAddressType" to "inet",
  "SimpleDateType" to "date",
  "TimeType" to "time",
  "ShortType" to "smallint",
  "ByteType" to "tinyint",
  "BytesType" to "blob",

  //collections
  "MapType" to "map", "SetType" to "set", "ListType" to "list",

  "UserType" to "map", // wrong but useful with UserType pecularities
  "TupleType" to "tuple", "FrozenType" to "frozen"
)

/**
 * Convert Cassandra types in form com.module.CassType(com.module.ModType1,com.module.ModType2)
 * to CQL types, e.g. map<int, varchar>.
 *
 * @param validator type to be converted
 * @return           the converted type or null in case of unknown type
 */
fun parseDataType(validator: String): String? {

  val parenthPos = validator.indexOf('(')

  // Have no parameters
  if (parenthPos == -1) {
    val s = validator.substring(validator.lastIndexOf('.') + 1)
    return validatorToCType[s]
  }

  val currentValidator = validator.substring(0, parenthPos)
  val currentValidatorClass = currentValidator.substring(currentValidator.lastIndexOf('.') + 1)

  if (currentValidatorClass == userType) {
    // user types are returned as is
    return validator
  }

  val type = validatorToCType[currentValidatorClass] ?: return null

  val sb = StringBuilder(type).append("<")
  var currentDepth = 0
  var lastComma = 0

  val parameters = validator.substring(parenthPos + 1, validator.length - 1)
  var separator = ""

  for (i in parameters.indices) {
    val c = parameters[i]
    if (c == '(') {
      currentDepth++
    }
    if (c == ')') {
      currentDepth--
    }

    if (currentDepth == 0 && c == ',') {
      sb.append(separator).append(parseDataType(parameters.substring(lastComma, i)) ?: "unknown")
      separator = ", "
      lastComma = i + 1
    }
  }

  sb.append(separator).append(parseDataType(parameters.substring(lastComma)) ?: "unknown")

  return sb.append(">").toString()
}

/**
 * Concatenates class name and options in new map representation
 *
 * If options contain no entries, only the class will be returned.
 *
 * @param className class name to put under the 'class' key
 * @param options options as JSON
 * @return map literal with the class and its options, or null if class name or options are missing
 */
fun concatClassAndOptions(className: String?, options: String?, log: Logger): String? {
  if (className == null || options == null) return null

  val optionLiteral = jsonToCassandraMapLiteral(options, log)?.let { it.substring(1, it.length - 1) }

  return if (optionLiteral == null) {
    "{'class': ${quote(className)}}"
  }
  else {
    "{'class': ${quote(className)}, $optionLiteral}"
  }
}


fun jsonToCassandraMapLiteral(json: String, log: Logger, keyFilter: (String) -> Boolean = { _ -> true }): String? {
  return parseObject(json, log)?.let { mapToCassandraMap(it, keyFilter) }
}

fun parseObject(json: String, log: Logger): JsonObject? {
  return try {
    val reader = JsonReader(StringReader(json))
    reader.isLenient = true

    TypeAdapters.JSON_ELEMENT.read(reader).asJsonObject
  }
  catch (e: Exception) {
    log.warn(e)
    null
  }
}

private fun mapToCassandraMap(map: JsonObject, keyFilter: (String) -> Boolean = { _ -> true }): String? {
  val keys = map.keySet().asSequence().filter(keyFilter).sorted().toList()
  if (keys.isEmpty()) return null

  return "{" + keys.joinToString { "${quote(it)}: ${jsonObjectToCassandraMapObject(map[it])}" } + "}"
}

private fun jsonObjectToCassandraMapObject(value: JsonElement?): String = when {
  value == null || value.isJsonNull -> "null"
  value.isJsonPrimitive -> value.asJsonPrimitive.let { if (it.isString) quote(it.asString) else it.asString }
  value.isJsonArray -> "[" + value.asJsonArray.joinToString { jsonObjectToCassandraMapObject(it) } + "]"
  value.isJsonObject -> mapToCassandraMap(value.asJsonObject) ?: "{}"
  else -> "class ${value.javaClass} is not supported"
}

private fun quote(s: String): String = "'" + s.replace("'", "''") + "'"

private const val userType = "UserType"
