package com.intellij.database.dialects.postgresgreenplumbase.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIdentifiedElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.basic.BasicModIdentifiedElement
import com.intellij.database.model.families.ModIdentifyingFamily

/** The root of a Postgres or Greenplum model: the server's databases and tablespaces. */
interface PgGPlumBaseRoot : BasicModElement {
  val databases: ModIdentifyingFamily<out PgGPlumBaseDatabase>
  val tablespaces: ModIdentifyingFamily<out BasicModIdentifiedElement>
}

interface PgGPlumBaseDatabase : BasicModIdentifiedElement, BasicIdentifiedElement {
  val schemas: ModIdentifyingFamily<out PgGPlumBaseSchema>
  val foreignDataWrappers: ModIdentifyingFamily<PgGPlumBaseForeignDataWrapper>
}

interface PgGPlumBaseSchema : BasicModIdentifiedElement, BasicIdentifiedElement {
  val tables: ModIdentifyingFamily<out PgGPlumBaseLikeStoredTable>
  val views: ModIdentifyingFamily<out PgGPlumBaseLikeStoredTable>
  val matViews: ModIdentifyingFamily<out PgGPlumBaseLikeStoredTable>
  val foreignTables: ModIdentifyingFamily<PgGPlumBaseForeignTable>
  val objectTypes: ModIdentifyingFamily<PgGPlumBaseObjectType>
  val collations: ModIdentifyingFamily<PgGPlumBaseCollation>
  val operatorFamilies: ModIdentifyingFamily<PgGPlumBaseOperatorFamily>
}

/** An object of the catalogue known by its oid. */
abstract class PgGPlumBaseIdentifiedElement(name: String, parent: BasicElement?) : BasicModElementBase(name, parent), BasicModIdentifiedElement,
                                                                                  BasicIdentifiedElement {
  override var objectId = 0L
}

class PgGPlumBaseCollation(name: String, parent: PgGPlumBaseSchema) : PgGPlumBaseIdentifiedElement(name, parent)

/** An operator family: its classes, its operators and support procedures (each `number name`). */
class PgGPlumBaseOperatorFamily(name: String, parent: PgGPlumBaseSchema) : PgGPlumBaseIdentifiedElement(name, parent) {
  val operatorClasses = ModIdentifyingFamily { PgGPlumBaseOperatorClass(it, this) }
  var operators: List<String> = emptyList()
  var procedures: List<String> = emptyList()
}

class PgGPlumBaseOperatorClass(name: String, parent: PgGPlumBaseOperatorFamily) : PgGPlumBaseIdentifiedElement(name, parent)

/** A foreign data wrapper of a database and the foreign servers it reaches. */
class PgGPlumBaseForeignDataWrapper(name: String, parent: PgGPlumBaseDatabase) : PgGPlumBaseIdentifiedElement(name, parent) {
  val foreignServers = ModIdentifyingFamily { PgGPlumBaseForeignServer(it, this) }
}

/** A foreign server and the users mapped to it (by user name). */
class PgGPlumBaseForeignServer(name: String, parent: PgGPlumBaseForeignDataWrapper) : PgGPlumBaseIdentifiedElement(name, parent) {
  val userMappings = ModIdentifyingFamily { PgGPlumBaseUserMapping(it, this) }
}

class PgGPlumBaseUserMapping(name: String, parent: PgGPlumBaseForeignServer) : PgGPlumBaseIdentifiedElement(name, parent)

/** A user type of a schema; an enum's labels in their order. */
class PgGPlumBaseObjectType(name: String, parent: PgGPlumBaseSchema) : PgGPlumBaseIdentifiedElement(name, parent) {
  var labels: List<String> = emptyList()
}
