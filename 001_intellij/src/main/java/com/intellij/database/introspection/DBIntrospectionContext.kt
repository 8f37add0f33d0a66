package com.intellij.database.introspection

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.model.BaseModel

/** What an introspection works with: the connection it reads through and the model it fills (a new one when null). */
class DBIntrospectionContext(val connection: DatabaseConnection?, val model: BaseModel? = null) {
  /** The errors the introspection met and went on after. */
  val errors: MutableList<String> = ArrayList()
}
