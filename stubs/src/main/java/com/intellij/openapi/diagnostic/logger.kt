// Stand-in for the IDE's Kotlin logger look-up.
package com.intellij.openapi.diagnostic

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)
