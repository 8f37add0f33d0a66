package com.intellij.liquibase.common

// Runs Liquibase with the plugin's class loader as the thread's context class loader
fun <T> runWithPluginClassLoader(action: () -> T): T {
  val thread = Thread.currentThread()
  val previous = thread.contextClassLoader
  thread.contextClassLoader = LiquibaseCommandManager::class.java.classLoader
  try {
    return action()
  }
  finally {
    thread.contextClassLoader = previous
  }
}
