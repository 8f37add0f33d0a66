/*
 * Turns an IMongoQuery into shell text appended to a DdlBuilder. translate creates the Context,
 * and translateQuery chooses between a find() rendering and an aggregation pipeline. The chosen
 * path then calls down through the clause, FROM, select-target, expression and literal writers.
 * The non-abstract methods only dispatch on node type, and they throw
 * UnsupportedOperationException for any type their when does not name, so a new node kind needs
 * both a branch and a writer. Every writer appends to the builder it is given and returns that
 * same builder. One Context object is passed through the whole walk as shared, mutable scope.
 */
package com.intellij.database.dialects.mongo.translator.tree_aggregator

import com.intellij.database.dialects.mongo.translator.MongoColumnReference
import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.MongoTableReference
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoConstructorOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoFunctionOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoLiteralOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoSimpleOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.function.*
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.*
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.*
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.*
import com.intellij.database.dialects.mongo.translator.tree.expression.simple.*
import com.intellij.database.dialects.mongo.translator.tree.query.IMongoQuery
import com.intellij.database.dialects.mongo.translator.tree.query.MongoLimit
import com.intellij.database.dialects.mongo.translator.tree.query.MongoOffset
import com.intellij.database.dialects.mongo.translator.tree.query.MongoWhere
import com.intellij.database.dialects.mongo.translator.tree.query.select.*
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.*
import com.intellij.database.util.DdlBuilder

/** Writes a MongoDB query tree as the text of a shell; each node kind has its translate method, the dispatch is here. */
abstract class MongoTreeAggregator {
  /** What is in scope while a select is written: the collections joined in, the expressions computed by earlier stages. */
  class Context(private val isAloneTable: Boolean) {
    /**
     * Starts as null, so any code that reads it must handle the case where no main collection has
     * been recorded.
     */
    var mainCollectionName: String? = null
    /**
     * A linked set: names keep the order they were added in, and adding a name twice keeps a
     * single entry.
     */
    val scopeCollectionNames: MutableSet<String> = linkedSetOf()
    /**
     * A linked map from string to string: putting an existing key again replaces its value but
     * keeps the key's original position in iteration order.
     */
    val scopeExprReplacements: MutableMap<String, String> = linkedMapOf()

    /**
     * Fixed at construction; translate makes it true unless the top-level FROM is a join.
     */
    fun aloneTable(): Boolean = isAloneTable
  }

  /**
   * A new Context is built on every call, so scope sets and replacements never carry over between
   * queries. isAloneTable is false only when the query is a select whose own FROM is a MongoJoin.
   * For a non-select the safe cast gives null, and null !is MongoJoin is true. Only the outermost
   * FROM is checked: FROM a JOIN b gives false, but FROM (SELECT ... FROM a JOIN b) has a
   * MongoAliasedSelect on the outside and gives true.
   */
  fun translate(query: IMongoQuery, ddlBuilder: DdlBuilder): DdlBuilder =
    translateQuery(Context((query as? MongoSelect)?.from?.fromExpr !is MongoJoin), ddlBuilder, query)

  /**
   * Open, so subclasses can add query kinds; here only MongoSelect is handled and any other query
   * throws. For example, SELECT x FROM t passes isFindSelect and goes to translateFindSelect.
   * SELECT DISTINCT x FROM t, or any select over a join or a sub-select, goes to
   * translateAggregateSelect.
   */
  open fun translateQuery(context: Context, ddlBuilder: DdlBuilder, query: IMongoQuery): DdlBuilder = when (query) {
    is MongoSelect -> if (isFindSelect(query)) translateFindSelect(context, ddlBuilder, query) else translateAggregateSelect(context, ddlBuilder, query)
    else -> throw UnsupportedOperationException("unsupported query")
  }

  /** A select of one collection with no grouping or DISTINCT is a find(); others are an aggregation pipeline. */
  protected open fun isFindSelect(select: MongoSelect): Boolean =
    !select.isAggregate && !select.selectTargetList.isDistinct && select.from.fromExpr is MongoAliasedTableReference

  /**
   * Writers for the find() path, which translateQuery reaches only for selects that isFindSelect
   * accepts: one aliased table, no DISTINCT and not aggregate. Each Optional writer receives a
   * nullable clause and must accept a select that lacks it.
   */
  abstract fun translateFindSelect(context: Context, ddlBuilder: DdlBuilder, select: MongoSelect): DdlBuilder
  abstract fun translateFindSelectTargetList(context: Context, ddlBuilder: DdlBuilder, selectTargetList: MongoSelectTargetList): DdlBuilder
  abstract fun translateFindFrom(context: Context, ddlBuilder: DdlBuilder, from: MongoFrom): DdlBuilder
  abstract fun translateFindOptionalWhere(context: Context, ddlBuilder: DdlBuilder, optionalWhere: MongoWhere?): DdlBuilder
  abstract fun translateFindOptionalOrderBy(context: Context, ddlBuilder: DdlBuilder, optionalOrderBy: MongoOrderBy?): DdlBuilder
  abstract fun translateFindOptionalLimit(context: Context, ddlBuilder: DdlBuilder, optionalLimit: MongoLimit?): DdlBuilder
  abstract fun translateFindOptionalOffset(context: Context, ddlBuilder: DdlBuilder, optionalOffset: MongoOffset?): DdlBuilder

  /**
   * Writers for the pipeline path, used for every select that isFindSelect rejects, such as one
   * over a join, over a sub-select or with DISTINCT.
   */
  abstract fun translateAggregateSelect(context: Context, ddlBuilder: DdlBuilder, select: MongoSelect): DdlBuilder
  /**
   * isTopLevel defaults to false, so a caller writing the outermost select must pass true
   * explicitly.
   */
  abstract fun translateInnerAggregateSelect(context: Context, ddlBuilder: DdlBuilder, select: MongoSelect, isTopLevel: Boolean = false): DdlBuilder
  abstract fun translateAggregateSelectTargetList(context: Context, ddlBuilder: DdlBuilder, selectTargetList: MongoSelectTargetList, select: MongoSelect): DdlBuilder
  /**
   * Takes no node, so its output depends only on the Context and the subclass.
   */
  abstract fun translateAggregateDistinctSelectOption(context: Context, ddlBuilder: DdlBuilder): DdlBuilder
  /**
   * A FROM is written in two passes: the deepest pass writes the source collection, and the
   * not-deepest pass writes the stages layered on it. translateDeepestFromExpr and
   * translateNotDeepestFromExpr are the shared dispatchers for the two passes.
   */
  abstract fun translateAggregateDeepestFrom(context: Context, ddlBuilder: DdlBuilder, from: MongoFrom): DdlBuilder
  /**
   * Also receives the enclosing select, which translateNotDeepestFromExpr forwards to
   * translateJoin.
   */
  abstract fun translateAggregateNotDeepestFrom(context: Context, ddlBuilder: DdlBuilder, from: MongoFrom, select: MongoSelect): DdlBuilder
  abstract fun translateAggregateOptionalWhere(context: Context, ddlBuilder: DdlBuilder, optionalWhere: MongoWhere?): DdlBuilder
  /**
   * Receives the enclosing select as well as the GROUP BY clause, which may be null.
   */
  abstract fun translateAggregateOptionalGroupBy(context: Context, ddlBuilder: DdlBuilder, optionalGroupBy: MongoGroupBy?, select: MongoSelect): DdlBuilder
  abstract fun translateAggregateOptionalHaving(context: Context, ddlBuilder: DdlBuilder, optionalHaving: MongoHaving?): DdlBuilder
  abstract fun translateAggregateOptionalOrderBy(context: Context, ddlBuilder: DdlBuilder, optionalOrderBy: MongoOrderBy?): DdlBuilder
  abstract fun translateAggregateOptionalLimit(context: Context, ddlBuilder: DdlBuilder, optionalLimit: MongoLimit?): DdlBuilder
  abstract fun translateAggregateOptionalOffset(context: Context, ddlBuilder: DdlBuilder, optionalOffset: MongoOffset?): DdlBuilder

  /**
   * translateDeepestFromExpr calls the root aliased table writer, and translateNotDeepestFromExpr
   * calls the aliased select and join writers.
   */
  abstract fun translateRootAliasedTableReference(context: Context, ddlBuilder: DdlBuilder, aliasedTableReference: MongoAliasedTableReference): DdlBuilder
  abstract fun translateAliasedSelect(context: Context, ddlBuilder: DdlBuilder, aliasedSelect: MongoAliasedSelect): DdlBuilder
  abstract fun translateJoin(context: Context, ddlBuilder: DdlBuilder, join: MongoJoin, select: MongoSelect): DdlBuilder
  abstract fun translateRootTableReference(context: Context, ddlBuilder: DdlBuilder, tableReference: MongoTableReference): DdlBuilder

  /** Writes the collection the documents come from: the innermost source of a FROM. */
  fun translateDeepestFromExpr(context: Context, ddlBuilder: DdlBuilder, fromExpr: IMongoFromExpr): DdlBuilder = when (fromExpr) {
    is MongoAliasedTableReference -> translateRootAliasedTableReference(context, ddlBuilder, fromExpr)
    is MongoAliasedSelect -> translateAggregateDeepestFrom(context, ddlBuilder, fromExpr.select.from)
    is MongoJoin -> translateDeepestFromExpr(context, ddlBuilder, fromExpr.localFromExpr)
    else -> throw UnsupportedOperationException("unsupported from expression")
  }

  /** Writes the pipeline stages a FROM needs beyond its collection: sub-selects and joins. */
  fun translateNotDeepestFromExpr(context: Context, ddlBuilder: DdlBuilder, fromExpr: IMongoFromExpr, select: MongoSelect): DdlBuilder = when (fromExpr) {
    is MongoAliasedTableReference -> ddlBuilder
    is MongoAliasedSelect -> translateAliasedSelect(context, ddlBuilder, fromExpr)
    is MongoJoin -> translateJoin(context, ddlBuilder, fromExpr, select)
    else -> throw UnsupportedOperationException("unsupported from expression")
  }

  /**
   * Branch order matters. An aliased target is matched first, then a column reference before the
   * general IMongoHardExpr branch, so a column reference that is also a hard expression still gets
   * the column writer.
   */
  fun translateSelectTarget(context: Context, ddlBuilder: DdlBuilder, selectTarget: IMongoSelectTarget): DdlBuilder = when (selectTarget) {
    is MongoSelectTargetWithAlias -> translateAliasSelectTarget(context, ddlBuilder, selectTarget)
    is MongoColumnReference -> translateColumnSelectTarget(context, ddlBuilder, selectTarget)
    is IMongoHardExpr -> translateExprSelectTarget(context, ddlBuilder, selectTarget)
    else -> throw UnsupportedOperationException("unsupported select target")
  }

  /**
   * isIncluded defaults to true, so a caller wanting the other case must pass false explicitly.
   */
  abstract fun translateColumnSelectTarget(context: Context, ddlBuilder: DdlBuilder, columnReference: MongoColumnReference, isIncluded: Boolean = true): DdlBuilder
  abstract fun translateExprSelectTarget(context: Context, ddlBuilder: DdlBuilder, expr: IMongoHardExpr): DdlBuilder
  abstract fun translateAliasSelectTarget(context: Context, ddlBuilder: DdlBuilder, aliasSelectTarget: MongoSelectTargetWithAlias): DdlBuilder
  abstract fun translateOrderByExpr(context: Context, ddlBuilder: DdlBuilder, orderByExpr: MongoOrderByExpr): DdlBuilder

  /**
   * A simple expression is first turned into its hard form with toHard() and sent through this
   * when again. toHard therefore has to yield one of the other branches, or the call recurses once
   * more. Column references are written with isArgument = true here, unlike the false default on
   * translateColumnReference.
   */
  fun translateHardExpr(context: Context, ddlBuilder: DdlBuilder, expr: IMongoHardExpr): DdlBuilder = when (expr) {
    is IMongoSimpleExpr -> translateHardExpr(context, ddlBuilder, expr.toHard())
    is MongoColumnReference -> translateColumnReference(context, ddlBuilder, expr, isArgument = true)
    is IMongoLiteralExpr -> translateLiteralExpr(context, ddlBuilder, expr)
    is MongoHardBetweenExpr -> translateHardBetweenExpr(context, ddlBuilder, expr)
    is MongoHardInExpr -> translateHardInExpr(context, ddlBuilder, expr)
    is MongoHardBinaryExpr -> translateHardBinaryExpr(context, ddlBuilder, expr)
    is MongoHardRegexExpr -> translateHardRegexExpr(context, ddlBuilder, expr)
    is MongoHardUnaryExpr -> translateHardUnaryExpr(context, ddlBuilder, expr)
    is MongoList -> translateList(context, ddlBuilder, expr)
    is MongoDict -> translateDict(context, ddlBuilder, expr)
    is MongoFunction -> translateFunction(context, ddlBuilder, expr)
    else -> throw UnsupportedOperationException("unsupported expression")
  }

  /**
   * Each of these receives the node that translateHardExpr matched for its kind.
   */
  abstract fun translateHardBetweenExpr(context: Context, ddlBuilder: DdlBuilder, hardBetweenExpr: MongoHardBetweenExpr): DdlBuilder
  abstract fun translateHardInExpr(context: Context, ddlBuilder: DdlBuilder, hardInExpr: MongoHardInExpr): DdlBuilder
  abstract fun translateHardBinaryExpr(context: Context, ddlBuilder: DdlBuilder, hardBinaryExpr: MongoHardBinaryExpr): DdlBuilder
  abstract fun translateHardRegexExpr(context: Context, ddlBuilder: DdlBuilder, hardRegexExpr: MongoHardRegexExpr): DdlBuilder
  abstract fun translateHardUnaryExpr(context: Context, ddlBuilder: DdlBuilder, hardUnaryExpr: MongoHardUnaryExpr): DdlBuilder
  abstract fun translateHardOperator(context: Context, ddlBuilder: DdlBuilder, operator: MongoOperator): DdlBuilder

  /**
   * A separate entry point for simple expressions: translateHardExpr never reaches these writers,
   * because it converts simple expressions to hard ones first. Any simple kind not named here
   * throws.
   */
  fun translateSimpleExpr(context: Context, ddlBuilder: DdlBuilder, expr: IMongoSimpleExpr): DdlBuilder = when (expr) {
    is MongoSimpleBetweenExpr -> translateSimpleBetweenExpr(context, ddlBuilder, expr)
    is MongoSimpleLogicalBinaryExpr -> translateSimpleLogicalBinaryExpr(context, ddlBuilder, expr)
    is MongoSimpleComparisonInExpr -> translateSimpleComparisonInExpr(context, ddlBuilder, expr)
    is MongoSimpleComparisonBinaryExpr -> translateSimpleComparisonBinaryExpr(context, ddlBuilder, expr)
    is MongoSimpleComparisonRegexExpr -> translateSimpleComparisonRegexExpr(context, ddlBuilder, expr)
    else -> throw UnsupportedOperationException("unsupported simple expression")
  }

  abstract fun translateSimpleBetweenExpr(context: Context, ddlBuilder: DdlBuilder, simpleBetweenExpr: MongoSimpleBetweenExpr): DdlBuilder
  abstract fun translateSimpleLogicalBinaryExpr(context: Context, ddlBuilder: DdlBuilder, simpleLogicalBinaryExpr: MongoSimpleLogicalBinaryExpr): DdlBuilder
  abstract fun translateSimpleComparisonInExpr(context: Context, ddlBuilder: DdlBuilder, simpleComparisonInExpr: MongoSimpleComparisonInExpr): DdlBuilder
  abstract fun translateSimpleComparisonBinaryExpr(context: Context, ddlBuilder: DdlBuilder, simpleComparisonBinaryExpr: MongoSimpleComparisonBinaryExpr): DdlBuilder
  abstract fun translateSimpleComparisonRegexExpr(context: Context, ddlBuilder: DdlBuilder, simpleComparisonRegexExpr: MongoSimpleComparisonRegexExpr): DdlBuilder
  abstract fun translateSimpleOperator(context: Context, ddlBuilder: DdlBuilder, simpleOperator: MongoSimpleOperator): DdlBuilder

  /**
   * List, dict and function nodes reached from translateHardExpr; translateFunctionOperator is
   * given only the operator of a function.
   */
  abstract fun translateList(context: Context, ddlBuilder: DdlBuilder, list: MongoList): DdlBuilder
  abstract fun translateDict(context: Context, ddlBuilder: DdlBuilder, dict: MongoDict): DdlBuilder
  abstract fun translateFunction(context: Context, ddlBuilder: DdlBuilder, function: MongoFunction): DdlBuilder
  abstract fun translateFunctionOperator(context: Context, ddlBuilder: DdlBuilder, operator: MongoFunctionOperator): DdlBuilder

  /**
   * Chooses between a positional and a named argument list; translateSimpleArgument and
   * translateNamedArgument write the single items.
   */
  fun translateArgumentList(context: Context, ddlBuilder: DdlBuilder, argumentList: IMongoArgumentList): DdlBuilder = when (argumentList) {
    is MongoSimpleArgumentList -> translateSimpleArgumentList(context, ddlBuilder, argumentList)
    is MongoNamedArgumentList -> translateNamedArgumentList(context, ddlBuilder, argumentList)
    else -> throw UnsupportedOperationException("unsupported argument list")
  }

  abstract fun translateSimpleArgumentList(context: Context, ddlBuilder: DdlBuilder, argumentList: MongoSimpleArgumentList): DdlBuilder
  abstract fun translateNamedArgumentList(context: Context, ddlBuilder: DdlBuilder, argumentList: MongoNamedArgumentList): DdlBuilder
  abstract fun translateSimpleArgument(context: Context, ddlBuilder: DdlBuilder, argument: IMongoHardExpr): DdlBuilder
  abstract fun translateNamedArgument(context: Context, ddlBuilder: DdlBuilder, argument: MongoNamedArgument): DdlBuilder

  /**
   * Delegates unchanged, so both names give the same output.
   */
  fun translateLiteral(context: Context, ddlBuilder: DdlBuilder, literal: IMongoLiteralExpr): DdlBuilder = translateLiteralExpr(context, ddlBuilder, literal)

  /**
   * The composite literals (constructed, list, dict, binary and unary) are matched before the
   * primitive ones. A literal of any kind not named here throws.
   */
  fun translateLiteralExpr(context: Context, ddlBuilder: DdlBuilder, literalExpr: IMongoLiteralExpr): DdlBuilder = when (literalExpr) {
    is MongoLiteralConstructed -> translateLiteralConstructed(context, ddlBuilder, literalExpr)
    is MongoLiteralList -> translateLiteralList(context, ddlBuilder, literalExpr)
    is MongoLiteralDict -> translateLiteralDict(context, ddlBuilder, literalExpr)
    is MongoLiteralBinaryExpr -> translateLiteralBinaryExpr(context, ddlBuilder, literalExpr)
    is MongoLiteralUnaryExpr -> translateLiteralUnaryExpr(context, ddlBuilder, literalExpr)
    is MongoIntegerLiteral -> translateIntegerLiteral(context, ddlBuilder, literalExpr)
    is MongoRealLiteral -> translateRealLiteral(context, ddlBuilder, literalExpr)
    is MongoBooleanLiteral -> translateBooleanLiteral(context, ddlBuilder, literalExpr)
    is MongoNullLiteral -> translateNullLiteral(context, ddlBuilder, literalExpr)
    is MongoNanLiteral -> translateNanLiteral(context, ddlBuilder, literalExpr)
    is MongoInfinityLiteral -> translateInfinityLiteral(context, ddlBuilder, literalExpr)
    is MongoStringLiteral -> translateStringLiteral(context, ddlBuilder, literalExpr)
    else -> throw UnsupportedOperationException("unsupported literal")
  }

  /**
   * Constructed literals have separate writers for the constructor operator and for its argument
   * list.
   */
  abstract fun translateLiteralConstructed(context: Context, ddlBuilder: DdlBuilder, literalConstructed: MongoLiteralConstructed): DdlBuilder
  abstract fun translateConstructorOperator(context: Context, ddlBuilder: DdlBuilder, constructorOperator: MongoConstructorOperator): DdlBuilder
  abstract fun translateConstructorArgumentList(context: Context, ddlBuilder: DdlBuilder, argumentList: MongoConstructorArgumentList): DdlBuilder
  abstract fun translateLiteralList(context: Context, ddlBuilder: DdlBuilder, literalList: MongoLiteralList): DdlBuilder
  abstract fun translateLiteralDict(context: Context, ddlBuilder: DdlBuilder, literalDict: MongoLiteralDict): DdlBuilder
  abstract fun translateLiteralOperator(context: Context, ddlBuilder: DdlBuilder, literalOperator: MongoLiteralOperator): DdlBuilder
  abstract fun translateLiteralBinaryExpr(context: Context, ddlBuilder: DdlBuilder, literalBinaryExpr: MongoLiteralBinaryExpr): DdlBuilder
  abstract fun translateLiteralUnaryExpr(context: Context, ddlBuilder: DdlBuilder, literalUnaryExpr: MongoLiteralUnaryExpr): DdlBuilder
  abstract fun translateIntegerLiteral(context: Context, ddlBuilder: DdlBuilder, integerLiteral: MongoIntegerLiteral): DdlBuilder
  abstract fun translateRealLiteral(context: Context, ddlBuilder: DdlBuilder, realLiteral: MongoRealLiteral): DdlBuilder
  abstract fun translateBooleanLiteral(context: Context, ddlBuilder: DdlBuilder, booleanLiteral: MongoBooleanLiteral): DdlBuilder
  abstract fun translateNullLiteral(context: Context, ddlBuilder: DdlBuilder, doubleLiteral: MongoNullLiteral): DdlBuilder
  abstract fun translateNanLiteral(context: Context, ddlBuilder: DdlBuilder, nanLiteral: MongoNanLiteral): DdlBuilder
  abstract fun translateInfinityLiteral(context: Context, ddlBuilder: DdlBuilder, infinityLiteral: MongoInfinityLiteral): DdlBuilder
  /**
   * isRegexPattern defaults to false, so a caller writing a regex pattern must pass true.
   */
  abstract fun translateStringLiteral(context: Context, ddlBuilder: DdlBuilder, stringLiteral: MongoStringLiteral, isRegexPattern: Boolean = false): DdlBuilder

  /**
   * isArgument defaults to false; translateHardExpr passes true.
   */
  abstract fun translateColumnReference(context: Context, ddlBuilder: DdlBuilder, columnReference: MongoColumnReference, isArgument: Boolean = false): DdlBuilder
  /**
   * Both flags have defaults, isArgument false and isDecorated true, which a plain call gets.
   */
  abstract fun translateIdentifier(context: Context, ddlBuilder: DdlBuilder, identifier: MongoIdentifier, isArgument: Boolean = false, isDecorated: Boolean = true): DdlBuilder

  /** Writes the items with the separator between them. */
  fun <T> translateSequence(context: Context, ddlBuilder: DdlBuilder, items: List<T>,
                            translateItem: (Context, DdlBuilder, T) -> Unit, translateSeparator: (Context, DdlBuilder) -> Unit): DdlBuilder {
    // The separator goes before every item except the first. Items a, b, c with a comma separator
    // give a, b, c with two commas; a single item gives no separator, and an empty list writes
    // nothing.
    items.forEachIndexed { i, item ->
      if (i > 0) translateSeparator(context, ddlBuilder)
      // The item writer returns Unit, so it must append to the builder it is given rather than
      // return text.
      translateItem(context, ddlBuilder, item)
    }
    // Returns the same builder, so calls can be chained like the other writers.
    return ddlBuilder
  }
}
