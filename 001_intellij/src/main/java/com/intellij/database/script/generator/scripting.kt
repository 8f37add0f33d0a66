package com.intellij.database.script.generator

import com.intellij.database.util.Version

/** What a dialect can script, per server version. */
class ScriptingCapabilities {
  fun interface VersionedCapability<T> {
    operator fun get(version: Version): T
  }
}

/** Where a producer writes: a statement of its own ([OUTSIDE]; [STANDALONE] is the same place) or inside its table's statement. */
enum class ScriptLocus { STANDALONE, IN_TABLE, OUTSIDE }

open class ScriptingOption<T>(val name: String, val defaultValue: T) {
  override fun toString(): String = name
}

object ScriptingOptionStatic {
  @JvmField val USE_COMPACT_DEFINITION = ScriptingOption("USE_COMPACT_DEFINITION", false)
  @JvmField val IF_EXISTS = ScriptingOption("IF_EXISTS", false)
  @JvmField val IF_NOT_EXISTS = ScriptingOption("IF_NOT_EXISTS", false)
  @JvmField val OR_REPLACE = ScriptingOption("OR_REPLACE", false)
  @JvmField val FORCE_QUOTING = ScriptingOption("FORCE_QUOTING", false)
  @JvmField val DROP_CASCADE = ScriptingOption("DROP_CASCADE", false)
  @JvmField val USE_DELETE = ScriptingOption("USE_DELETE", false)
}

/** The options of one scripting run: those not set keep their defaults. */
class ScriptingOptions {
  private val values = HashMap<ScriptingOption<*>, Any?>()

  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(option: ScriptingOption<T>): T = if (values.containsKey(option)) values[option] as T else option.defaultValue

  operator fun <T> set(option: ScriptingOption<T>, value: T) {
    values[option] = value
  }
}

/** The server the script is for. */
class ScriptingTask(val version: Version = Version.of(99, 0))
