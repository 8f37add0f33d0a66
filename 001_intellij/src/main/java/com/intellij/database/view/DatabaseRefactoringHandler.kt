package com.intellij.database.view

class DatabaseRefactoringHandler(val statements: List<String>) {
  val executed = mutableListOf<String>()
  fun runStatements(modal: Boolean) { executed.addAll(statements) }
}
