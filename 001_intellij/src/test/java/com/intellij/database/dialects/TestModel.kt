/*
 * Provides the object tree the dialect tests build their tasks on. table creates a table under an
 * optional schema and attaches its columns, ref makes a named column reference, and where builds
 * an AND clause of equality predicates. Columns add themselves to their table when constructed, so
 * creating them fills the table's children.
 */
package com.intellij.database.dialects

import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.EqualsPredicateOperation
import com.intellij.database.data.types.ObjectPredicateValue
import com.intellij.database.model.DasColumn
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.script.generator.dml.ValuesWhereClause
import com.intellij.database.types.DasSimpleTypeClass
import com.intellij.database.types.DasType
import com.intellij.util.containers.JBIterable

/** A small model of a database for the tests: objects with a parent and children. */
open class Obj(private val name: String, private val kind: ObjectKind, private val parent: DasObject? = null) : DasObject {
  /**
   * Only Col's init adds to this list; Obj itself never does.
   */
  val children = mutableListOf<DasObject>()
  override fun getName() = name
  override fun getKind() = kind
  override fun getDasParent() = parent
  /**
   * A null kind returns every child; any other kind returns only the children of that kind.
   */
  override fun getDasChildren(kind: ObjectKind?): JBIterable<DasObject> = JBIterable.from(children.filter { kind == null || it.kind == kind })
}

class Col(name: String, table: Obj, private val type: String) : Obj(name, ObjectKind.COLUMN, table), DasColumn {
  /**
   * Registers the column with its table as soon as it is constructed.
   */
  init { table.children.add(this) }
  /**
   * A new DasType is made on each call, and the type string serves as both the type class and the
   * description.
   */
  override fun getDasType() = object : DasType {
    override fun getTypeClass() = DasSimpleTypeClass(type)
    override fun getDescription() = type
  }
}

/**
 * The schema, when given, is a new parentless object that does not list the table among its
 * children.
 */
fun table(schema: String?, name: String, vararg columns: Pair<String, String>): Obj =
  Obj(name, ObjectKind.TABLE, schema?.let { Obj(it, ObjectKind.SCHEMA) }).also { t -> columns.forEach { Col(it.first, t, it.second) } }

/**
 * typeName is null when no type is given.
 */
fun ref(name: String, type: String? = null) = object : ColumnRef {
  override val name = name
  override val typeName = type
}

/**
 * Each pair becomes an equality predicate on an untyped reference, and the predicates are joined
 * with AND; the last argument is passed as null.
 */
fun where(vararg values: Pair<String, Any>) =
  ValuesWhereClause(values.map { Triple(ref(it.first), ObjectPredicateValue(it.second), setOf(EqualsPredicateOperation())) }, "AND", null)

/** All components under a Swing container, depth first. */
fun allComponents(c: java.awt.Container): List<java.awt.Component> =
  c.components.flatMap { listOf(it) + ((it as? java.awt.Container)?.let(::allComponents) ?: emptyList()) }
