/*
 * Models a database under GPlumRoot whose schema and foreign data wrapper families build each
 * child from a name, passing this database as its parent; objectId is 0 until assigned.
 */
package com.intellij.database.dialects.greenplum.model

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDatabase
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignDataWrapper
import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.families.ModIdentifyingFamily

/** A Greenplum database its schemas and foreign data wrappers. */
class GPlumDatabase(name: String, parent: GPlumRoot?) : BasicModElementBase(name, parent), PgGPlumBaseDatabase {
  override var objectId = 0L
  override val schemas = ModIdentifyingFamily { GPlumSchema(it, this) }
  override val foreignDataWrappers = ModIdentifyingFamily { PgGPlumBaseForeignDataWrapper(it, this) }
}
