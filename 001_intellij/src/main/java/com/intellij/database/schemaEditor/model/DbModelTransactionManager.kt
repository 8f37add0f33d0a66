package com.intellij.database.schemaEditor.model

/** Runs changes of the models as one named step of the dialog; the steps of one [groupId] belong together. */
class DbModelTransactionManager {
  fun <T> inTransaction(name: String, groupId: Any, block: () -> T): T = block()
}
