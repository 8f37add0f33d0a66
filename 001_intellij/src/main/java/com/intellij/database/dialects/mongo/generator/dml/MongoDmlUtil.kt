/*
 * Writes parts of MongoDB shell DML into a DdlBuilder: the collection accessor, value literals,
 * the filter document and the sort document. mongoValue calls itself for map values and iterable
 * items, so nested values become nested documents and arrays. Each writer puts a comma and space
 * before every entry after the first.
 */
package com.intellij.database.dialects.mongo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.data.types.NullPredicateValue
import com.intellij.database.data.types.ObjectPredicateValue
import com.intellij.database.dialects.mongo.inBrackets
import com.intellij.database.dialects.mongo.inCurly
import com.intellij.database.dialects.mongo.inParenth
import com.intellij.database.model.DasObject
import com.intellij.database.script.generator.dml.DmlTask
import com.intellij.database.script.generator.dml.OrderBy
import com.intellij.database.script.generator.dml.ValuesWhereClause
import com.intellij.database.script.generator.dml.WhereClause
import com.intellij.database.util.DbImplUtilCore
import com.intellij.database.util.DdlBuilder

/** Writes `db.getCollection("name")`. */
fun dbCollection(dbms: Dbms, builder: DdlBuilder, table: DasObject): DdlBuilder =
  builder.plain("db").symbol(".").plain("getCollection").inParenth {
    // The name goes through the PLAIN string literal decorator and is written as a literal
    // argument, not as an identifier.
    literal(DbImplUtilCore.StringLiteralDecorator.PLAIN.decorate(table.name, dbms))
  }

/** Writes a value as a shell literal. */
fun mongoValue(dbms: Dbms, builder: DdlBuilder, value: Any?): DdlBuilder = when (value) {
  // Kotlin null and the NullPredicateValue marker both print null, an ObjectPredicateValue is
  // unwrapped, and any type not listed, strings included, is written from toString as a decorated
  // literal.
  null, NullPredicateValue -> builder.literal("null")
  is ObjectPredicateValue -> mongoValue(dbms, builder, value.value)
  is Number, is Boolean -> builder.literal(value.toString())
  is Map<*, *> -> builder.inCurly {
    value.entries.forEachIndexed { i, e ->
      if (i > 0) builder.symbol(",").space()
      builder.identifier(e.key.toString()).symbol(":").space()
      mongoValue(dbms, builder, e.value)
    }
  }
  is Iterable<*> -> builder.inBrackets {
    value.forEachIndexed { i, v ->
      if (i > 0) builder.symbol(",").space()
      mongoValue(dbms, builder, v)
    }
  }
  else -> builder.literal(DbImplUtilCore.StringLiteralDecorator.PLAIN.decorate(value.toString(), dbms))
}

/** Writes the filter document of a where clause: `{field: value, ...}`. */
fun generateWhere(dbms: Dbms, where: WhereClause, builder: DdlBuilder, task: DmlTask<*>): DdlBuilder =
  builder.inCurly {
    // Any WhereClause other than a ValuesWhereClause produces {}, which matches every document.
    if (where is ValuesWhereClause) {
      where.values.forEachIndexed { i, (column, value, _) ->
        if (i > 0) builder.symbol(",").space()
        builder.identifier(column.name).symbol(":").space()
        mongoValue(dbms, builder, value)
      }
    }
  }

/** Writes the sort document: `{field: 1, other: -1}`. */
fun generateOrderBy(dbms: Dbms, orderBy: List<OrderBy>, builder: DdlBuilder, newLines: Boolean): DdlBuilder =
  builder.inCurly(newLines) {
    // ORDER BY a, b DESC writes 1 for a and -1 for b; newLines breaks only after the opening and
    // before the closing brace, not between fields.
    orderBy.forEachIndexed { i, o ->
      if (i > 0) builder.symbol(",").space()
      builder.identifier(o.column.name).symbol(":").space().number(if (o.ascending) 1 else -1)
    }
  }
