// Stand-in for the IDE's Kotlin string helper: an empty (or, when asked, blank) string becomes null.
package com.intellij.util.text

fun String?.nullize(nullizeSpaces: Boolean = false): String? = if (if (nullizeSpaces) isNullOrBlank() else isNullOrEmpty()) null else this
