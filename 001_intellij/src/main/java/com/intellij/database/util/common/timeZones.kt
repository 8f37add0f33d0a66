package com.intellij.database.util.common

import java.time.DateTimeException
import java.time.ZoneId

/** The time zone of this id, or null when it names none. */
fun String.zoneIdOrNull(): ZoneId? = try { ZoneId.of(trim()) } catch (e: DateTimeException) { null }
