/*
 * Models a schema as one ModIdentifyingFamily per kind of child, each factory creating the child
 * from a name with this schema as its parent, and adds two view classes that differ from their
 * base only by type.
 */
package com.intellij.database.dialects.greenplum.model

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCollation
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignTable
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeStoredTable
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseObjectType
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorFamily
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.families.ModIdentifyingFamily

/** A Greenplum schema: its tables (local, external and foreign), views, materialized views, types, collations and operator families. */
class GPlumSchema(name: String, parent: GPlumDatabase?) : BasicModElementBase(name, parent), PgGPlumBaseSchema {
  override var objectId = 0L
  /**
   * This family's factory creates GPlumLocalTable; external tables are kept in their own family
   * below.
   */
  override val tables = ModIdentifyingFamily { GPlumLocalTable(it, this) }
  /**
   * Declared without override, so it is not a member of PgGPlumBaseSchema or BasicModElementBase,
   * and code working only through those types does not see external tables.
   */
  val externalTables = ModIdentifyingFamily { GPlumExternalTable(it, this) }
  override val views = ModIdentifyingFamily { GPlumView(it, this) }
  override val matViews = ModIdentifyingFamily { GPlumMatView(it, this) }
  /**
   * From here on the families create the shared base classes directly rather than dialect
   * subclasses.
   */
  override val foreignTables = ModIdentifyingFamily { PgGPlumBaseForeignTable(it, this) }
  override val objectTypes = ModIdentifyingFamily { PgGPlumBaseObjectType(it, this) }
  override val collations = ModIdentifyingFamily { PgGPlumBaseCollation(it, this) }
  override val operatorFamilies = ModIdentifyingFamily { PgGPlumBaseOperatorFamily(it, this) }
}

class GPlumView(name: String, parent: BasicElement?) : PgGPlumBaseLikeStoredTable(name, parent)

class GPlumMatView(name: String, parent: BasicElement?) : PgGPlumBaseLikeStoredTable(name, parent)
