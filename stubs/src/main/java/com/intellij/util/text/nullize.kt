// Stand-in for the IDE's Kotlin string helper: an empty string becomes null.
package com.intellij.util.text

fun String?.nullize(): String? = if (isNullOrEmpty()) null else this
