/*
 * Models a SELECT: its target list, FROM and optional clauses, plus derived flags that tell how it
 * must be translated. A select counts as aggregate when it has GROUP BY, HAVING or at least one
 * aggregation call. Separately, ORDER BY names are matched against target aliases to tell whether
 * aliased values must be added to the documents before sorting.
 */
package com.intellij.database.dialects.mongo.translator.tree.query.select

import com.intellij.database.dialects.mongo.translator.MongoColumnReference
import com.intellij.database.dialects.mongo.translator.tree.IMongoNode
import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.expression.function.IMongoFunction
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr
import com.intellij.database.dialects.mongo.translator.tree.query.IMongoQuery
import com.intellij.database.dialects.mongo.translator.tree.query.MongoLimit
import com.intellij.database.dialects.mongo.translator.tree.query.MongoOffset
import com.intellij.database.dialects.mongo.translator.tree.query.MongoWhere
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.IMongoFromExpr

interface IMongoSelectTarget : IMongoNode {
  val isAggregate: Boolean
}

/**
 * Aggregate exactly when its expression is.
 */
class MongoSelectTargetWithAlias(val expr: IMongoHardExpr, val alias: MongoIdentifier) : IMongoSelectTarget {
  override val isAggregate: Boolean get() = expr.isAggregate
}

/**
 * Example: a plain `_id` column or `x AS _id` among the targets makes isContainId true. A null
 * target list counts as empty and gives false.
 */
class MongoSelectTargetList(val isDistinct: Boolean, val selectTargets: List<IMongoSelectTarget>?) : IMongoNode {
  /** Whether `_id` is asked for; else a projection leaves it out. */
  val isContainId: Boolean
    get() = selectTargets.orEmpty().any { (it as? MongoSelectTargetWithAlias)?.alias?.name == "_id" || (it as? MongoColumnReference)?.columnIdentifier?.name == "_id" }
}

class MongoFrom(val fromExpr: IMongoFromExpr) : IMongoNode
class MongoGroupBy(val exprs: List<IMongoHardExpr>) : IMongoNode
class MongoHaving(val expr: IMongoHardExpr) : IMongoNode
class MongoOrderByExpr(val expr: IMongoHardExpr, val isAscending: Boolean) : IMongoNode
class MongoOrderBy(val orderByExprs: List<MongoOrderByExpr>) : IMongoNode

class MongoSelect(
  val selectTargetList: MongoSelectTargetList,
  val from: MongoFrom,
  val where: MongoWhere?,
  val groupBy: MongoGroupBy?,
  val having: MongoHaving?,
  val orderBy: MongoOrderBy?,
  val limit: MongoLimit?,
  val offset: MongoOffset?,
  val aggregationCalls: List<IMongoFunction>?,
) : IMongoQuery {
  /**
   * An empty list is read as no calls, so on its own it does not make the select aggregate.
   */
  val aggregateCalls: List<IMongoFunction>? get() = aggregationCalls?.takeIf { it.isNotEmpty() }
  val isAggregate: Boolean get() = groupBy != null || having != null || aggregateCalls != null

  private val aliasesInOrderBy: List<MongoSelectTargetWithAlias>
    get() {
      // Only plain column references in ORDER BY supply names; sorting on an expression such as a
      // + 1 contributes none.
      val names = orderBy?.orderByExprs.orEmpty().mapNotNull { (it.expr as? MongoColumnReference)?.columnIdentifier?.name }
      // Example: SELECT a + b AS s ... ORDER BY s yields the target `a + b AS s`. Targets without
      // an alias are never returned.
      return selectTargetList.selectTargets.orEmpty().filterIsInstance<MongoSelectTargetWithAlias>().filter { it.alias.name in names }
    }

  /** A non-aggregate alias is sorted on: it has to be added to the documents before the sort. */
  val requireNotAggregateAliasedAddFields: Boolean get() = aliasesInOrderBy.any { !it.isAggregate }
  /** Some alias is sorted on after grouping. */
  val requireAllAliasedAddFields: Boolean get() = aliasesInOrderBy.isNotEmpty()
}
