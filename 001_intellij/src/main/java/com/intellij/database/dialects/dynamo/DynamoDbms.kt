package com.intellij.database.dialects.dynamo

import com.intellij.database.Dbms
import com.intellij.database.dialects.TypeHelper
import com.intellij.database.console.GridColumnsManager

object DynamoDbms {
  /**
   * JvmField makes DYNAMO a plain static field for Java callers.
   */
  @JvmField
  val DYNAMO: Dbms = Dbms.create("DYNAMO", "Amazon DynamoDB")
}

/** DynamoDB keeps no column types: its dialect knows none. */
internal fun dummyTypeHelper(): TypeHelper = object : TypeHelper {}

internal class DynamoGridColumnsManager : GridColumnsManager
