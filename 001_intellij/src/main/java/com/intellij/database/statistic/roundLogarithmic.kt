/*
 * Rounds a value toward zero to a power of two, keeping its sign: 100 gives 64.
 */
package com.intellij.database.statistic

fun roundLogarithmic(value: Int): Int = roundLogarithmic(value.toLong()).toInt()
fun roundLogarithmic(value: Long): Long = if (value == 0L) 0 else Long.MIN_VALUE.ushr(java.lang.Long.numberOfLeadingZeros(Math.abs(value))) * java.lang.Long.signum(value)
