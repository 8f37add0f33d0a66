package com.intellij.database.types

/** The kind of values a type holds. */
enum class DasTypeCategory { BOOLEAN, INTEGER, REAL, STRING, BYTES, DATE, TIME, TIMESTAMP, DATE_TIME, ARRAY, RECORD, UNKNOWN }
