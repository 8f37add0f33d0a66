package com.intellij.database.view

class DatabaseRefactoringHandler(val statements: List<String>) {
  fun runStatements(modal: Boolean) {}
}
