/*
 * Models an Oracle database link as a database object with its remote connect string and user
 * name, either of which may be null.
 */
package com.intellij.database.dialects.oracle.model

import com.intellij.database.model.DasObject

interface OraDbLink : DasObject {
  val remoteDatabaseString: String?
  val connectUserName: String?
}
