package com.intellij.database.dialects.dynamo.model

import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.properties.references.BasicNameReference

/** The primary key of a DynamoDB table: its partition (hash) and sort attributes. */
class DynamoKey(name: String, parent: DynamoTable?) : BasicModElementBase(name, parent) {
  var partitionColumnRef: BasicNameReference? = null
  var sortColumnRef: BasicNameReference? = null
}
