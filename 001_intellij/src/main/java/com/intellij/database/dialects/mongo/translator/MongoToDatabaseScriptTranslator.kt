/*
 * Maps an SQL query onto MongoDB shell text in two stages: the private Walker turns the SQL tree
 * into the Mongo node classes through their builders, and MongoTreeAggregatorJS renders that tree.
 * Walker.select goes clause by clause, using from for FROM, simple for WHERE conditions that fit
 * the plain query form and hard for everything else. from records collection names and aliases in
 * tableNames, which column reads to tell a collection qualifier from a dotted field path. Any
 * shape with no mapping throws MongoTranslationException carrying the offending element and the
 * root.
 */
package com.intellij.database.dialects.mongo.translator

import com.intellij.database.DatabaseBundle
import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.expression.*
import com.intellij.database.dialects.mongo.translator.tree.expression.function.IMongoFunction
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoFunction
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoList
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoSimpleArgumentList
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.*
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.IMongoLiteralExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.MongoLiteralList
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.*
import com.intellij.database.dialects.mongo.translator.tree.expression.simple.*
import com.intellij.database.dialects.mongo.translator.tree.query.MongoLimit
import com.intellij.database.dialects.mongo.translator.tree.query.MongoOffset
import com.intellij.database.dialects.mongo.translator.tree.query.MongoWhere
import com.intellij.database.dialects.mongo.translator.tree.query.select.*
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.IMongoFromExpr
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.MongoAliasedSelect
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.MongoAliasedTableReference
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.MongoJoin
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.MongoJoinCondition
import com.intellij.database.dialects.mongo.translator.tree_aggregator.MongoTreeAggregatorJS
import com.intellij.database.dialects.mongo.translator.tree_creator.builder.*
import com.intellij.database.util.DdlBuilder
import com.intellij.sql.psi.*

class MongoTranslationException(message: String, val element: SqlElement, val root: SqlElement) : RuntimeException(message)

/** Translates an SQL SELECT into a MongoDB shell query; registered as `database.scriptTranslator` for MONGO. */
class MongoToDatabaseScriptTranslator {
  // A new Walker per call keeps tableNames per query; the tree and a fresh DdlBuilder go to the
  // aggregator, and its result's statement is returned.
  fun translate(query: SqlQueryExpression): String = MongoTreeAggregatorJS().translate(Walker(query).select(query), DdlBuilder()).statement

  /** Builds the MongoDB tree of a select, part by part, with the builders. */
  private class Walker(val root: SqlElement) {
    /**
     * Only grows; a subquery gets its own Walker and set, so outer names are not visible inside
     * it.
     */
    private val tableNames = mutableSetOf<String>()

    /**
     * FROM is walked first so tableNames is filled before any column is resolved; the other
     * clauses follow in SQL order.
     */
    fun select(q: SqlQueryExpression): MongoSelect {
      val builder = MongoSelectBuilder(q, root)
      builder.from(MongoFrom(from(q.fromExpression)))
      val targets = MongoSelectTargetListBuilder(q.selectClause, root)
      q.selectClause.option?.let { targets.option(it) }
      val aggregates = mutableListOf<IMongoFunction>()
      for (e in q.selectClause.expressions) {
        // An AS target keeps its alias around the hard form of the inner expression; any other
        // target is its hard form alone.
        val target = if (e is SqlAsExpression) MongoSelectTargetWithAliasBuilder(e, root).expr(hard(e.expression)).alias(MongoIdentifier(e.name)).build() else hard(e)
        // Aggregates are tested on the unaliased expression, so count(x) AS n is still collected.
        val expr = (target as? MongoSelectTargetWithAlias)?.expr ?: target
        // Only the target's own node is tested, not aggregates nested inside it.
        if (expr is IMongoFunction && expr.isAggregate) aggregates.add(expr)
        targets.selectTarget(target)
      }
      builder.selectTargetList(targets.build()).aggregationCalls(aggregates)
      // WHERE falls back to the aggregation form only when simple rejects the whole condition; a =
      // 1 AND b > a falls back entirely because b > a compares two fields.
      q.whereExpression?.let { builder.where(MongoWhere(simple(it) ?: hard(it))) }
      if (q.groupByExpressions.isNotEmpty()) builder.groupBy(MongoGroupBy(q.groupByExpressions.map { hard(it) }))
      q.orderByClause?.let { clause ->
        val orderBy = MongoOrderBySequenceBuilder(clause, root)
        clause.items.forEach { (e, order) -> orderBy.expr(hard(e)).order(order ?: "ASC") }
        builder.orderBy(orderBy.build())
      }
      // LIMIT and OFFSET must be literals: LIMIT 10 gives MongoIntegerLiteral(10), while LIMIT 5 +
      // 5 throws from literal.
      q.limitExpression?.let { builder.limit(MongoLimit(literal(it))) }
      q.offsetExpression?.let { builder.offset(MongoOffset(literal(it))) }
      return builder.build()
    }

    /**
     * A subquery in FROM needs an alias and is walked by a new Walker; any source other than a
     * table, subquery or join throws.
     */
    private fun from(e: SqlExpression): IMongoFromExpr {
      val (source, alias) = if (e is SqlAsExpression) e.expression to MongoIdentifier(e.name) else e to null
      // Both the alias and the collection name end up in tableNames, so a column may be qualified
      // by either.
      alias?.let { tableNames.add(it.name) }
      return when (source) {
        is SqlReferenceExpression -> {
          val parts = path(source)
          val table = MongoTableReferenceBuilder(source, root)
          // One part is a collection and two are database and collection, e.g. shop.users; longer
          // paths go to identifier last part first.
          when (parts.size) {
            1 -> table.tableIdentifier(MongoIdentifier(parts[0]))
            2 -> table.dbIdentifier(MongoIdentifier(parts[0])).tableIdentifier(MongoIdentifier(parts[1]))
            else -> parts.reversed().forEach { table.identifier(MongoIdentifier(it)) }
          }
          tableNames.add(parts.last())
          MongoAliasedTableReference(table.build(), alias)
        }
        is SqlQueryExpression -> MongoAliasedSelect(Walker(root).select(source), alias ?: throw createTranslationPSIStructureException(e, root))
        is SqlJoinExpression -> {
          // The left side goes through from again, so it may itself be a join.
          val local = from(source.left)
          val foreign = from(source.right) as? MongoAliasedTableReference ?: throw createTranslationPSIStructureException(source.right, root)
          // ON local = foreign, either way round: the foreign column is the one qualified by the joined collection
          val refs = (source.onCondition as? SqlBinaryExpression)?.takeIf { it.operator == "=" }
            ?.let { listOf(it.lOperand, it.rOperand).filterIsInstance<SqlReferenceExpression>() }
          // Accepted only as a single = between two column references; ON a.x = b.y + 1 or ON a.x
          // = b.y AND a.z = b.w throws.
          if (refs?.size != 2) throw createTranslationPSIStructureException(source.onCondition, root)
          // When the first reference is qualified by the joined side's nameIdentifier, the pair is
          // swapped: for a JOIN b ON b.y = a.x, local is a.x; otherwise the left operand is local.
          val (localRef, foreignRef) = if (refs[0].qualifierExpression?.name == foreign.nameIdentifier().name) refs.reversed() else refs
          // True unless joinType starts with LEFT in any case, so INNER, RIGHT and a null joinType
          // give true and LEFT OUTER gives false.
          MongoJoin(local, foreign, MongoJoinCondition(column(localRef), column(foreignRef)), source.joinType?.startsWith("LEFT", true) != true)
        }
        else -> throw createTranslationPSIStructureException(e, root)
      }
    }

    /**
     * Qualifiers come first: shop.users.name gives [shop, users, name].
     */
    private fun path(ref: SqlReferenceExpression): List<String> = (ref.qualifierExpression?.let { path(it) } ?: emptyList()) + ref.name

    private fun column(ref: SqlReferenceExpression): MongoColumnReference {
      val qualifier = ref.qualifierExpression
      // Only a one-part qualifier naming a known collection or alias qualifies the column, e.g.
      // u.name with alias u; in a.b.c, a.b is never a table.
      if (qualifier != null && qualifier.qualifierExpression == null && qualifier.name in tableNames) {
        return MongoColumnReference(MongoIdentifier(ref.name), MongoIdentifier(qualifier.name))
      }
      val builder = MongoReferenceBuilder(ref, root)
      // Otherwise the dot-joined qualifier path becomes the reference identifier, e.g. address for
      // address.city.
      qualifier?.let { builder.referenceIdentifier(MongoIdentifier(path(it).joinToString("."))) }
      return MongoColumnReference(builder.identifier(MongoIdentifier(ref.name)).build())
    }

    /**
     * Non-literal nodes throw, then the text decides in order: 42 is an integer, -0.5 and .5e3 are
     * real, while 1e5 or 5. match neither number pattern and throw.
     */
    private fun literal(e: SqlExpression): IMongoLiteralExpr {
      val text = e.text
      return when {
        e !is SqlLiteralExpression -> throw createTranslationPSIStructureException(e, root)
        text.matches(Regex("-?\\d+")) -> MongoIntegerLiteral(text.toLong())
        text.matches(Regex("-?\\d*\\.\\d+([eE][-+]?\\d+)?")) -> MongoRealLiteral(text.toDouble())
        text.equals("TRUE", true) || text.equals("FALSE", true) -> MongoBooleanLiteral(text.equals("TRUE", true))
        text.equals("NULL", true) -> MongoNullLiteral()
        // The string keeps its quotes, so 'abc' stays 'abc'; a lone quote character is not a
        // string.
        text.length >= 2 && (text.startsWith("'") || text.startsWith("\"")) -> MongoStringLiteral(text)
        else -> throw createTranslationPSIStructureException(e, root)
      }
    }

    /**
     * Each enum constant is keyed by its own sql text, plus != as NE and IS or IS NOT as EQ or NE,
     * so x IS NULL compares with EQ; the added pairs override any enum entry with the same text.
     */
    private val comparisons = MongoComparisonBinaryOperator.values().associateBy { it.sql } + mapOf("!=" to MongoComparisonBinaryOperator.NE,
      "IS" to MongoComparisonBinaryOperator.EQ, "IS NOT" to MongoComparisonBinaryOperator.NE)

    /** The query form of a condition of fields against constants, or null when it needs the aggregation form. */
    private fun simple(e: SqlExpression): IMongoSimpleExpr? = when {
      // Field on the left, literal on the right only: a = 1 is simple, while 1 = a drops through
      // to null.
      e is SqlBinaryExpression && e.lOperand is SqlReferenceExpression && e.rOperand is SqlLiteralExpression && e.operator in comparisons ->
        MongoSimpleComparisonBinaryExpr(column(e.lOperand as SqlReferenceExpression), comparisons.getValue(e.operator), literal(e.rOperand))
      // An operator ending in LIKE becomes a regex comparison when the pattern is a string literal
      // and null for other literals; a non-literal pattern throws from literal.
      e is SqlBinaryExpression && e.lOperand is SqlReferenceExpression && e.operator.uppercase().endsWith("LIKE") ->
        (literal(e.rOperand) as? MongoStringLiteral)?.let { MongoSimpleComparisonRegexExpr(column(e.lOperand as SqlReferenceExpression), regexOperator(e.operator), it) }
      // AND and OR are simple only when both sides are, so one hard side sends the whole condition
      // to hard.
      e is SqlBinaryExpression && (e.operator.equals("AND", true) || e.operator.equals("OR", true)) -> {
        val left = simple(e.lOperand)
        val right = simple(e.rOperand)
        if (left != null && right != null) MongoSimpleLogicalBinaryExpr(left, MongoLogicalBinaryOperator.valueOf(e.operator.uppercase()), right) else null
      }
      e is SqlBetweenExpression && e.expression is SqlReferenceExpression && e.from is SqlLiteralExpression && e.to is SqlLiteralExpression ->
        MongoSimpleBetweenExpr(column(e.expression as SqlReferenceExpression), literal(e.from), literal(e.to), e.isNot)
      // Every listed value must be a literal; an empty list passes all and gives an empty
      // MongoLiteralList.
      e is SqlInExpression && e.expression is SqlReferenceExpression && e.values.all { it is SqlLiteralExpression } ->
        MongoSimpleComparisonInExpr(column(e.expression as SqlReferenceExpression), inOperator(e), MongoLiteralList(e.values.map { literal(it) }))
      else -> null
    }

    private fun regexOperator(op: String) = if (op.uppercase().startsWith("NOT")) MongoComparisonRegexOperator.NOT_REGEX else MongoComparisonRegexOperator.REGEX
    private fun inOperator(e: SqlInExpression) = if (e.isNot) MongoComparisonInOperator.NOT_IN else MongoComparisonInOperator.IN

    /** The aggregation form of an expression. */
    private fun hard(e: SqlExpression): IMongoHardExpr = when (e) {
      is SqlReferenceExpression -> column(e)
      is SqlLiteralExpression -> literal(e)
      is SqlInExpression -> MongoHardInExpr(hard(e.expression), inOperator(e), MongoList(e.values.map { hard(it) }))
      is SqlBetweenExpression -> MongoHardBetweenExpr(hard(e.expression), hard(e.from), hard(e.to), e.isNot)
      is SqlUnaryExpression ->
        if (e.operator.equals("NOT", true)) MongoHardUnaryExpr(MongoLogicalUnaryOperator.NOT, hard(e.operand)) else throw createTranslationPSIStructureException(e, root)
      is SqlFunctionCallExpression -> {
        // A constant matches when its name without underscores equals the upper-cased call name,
        // so A_B matches ab; with no match the operator is UNKNOWN.
        val operator = MongoFunctionOperator.values().firstOrNull { it.name.replace("_", "") == e.name.uppercase() } ?: MongoFunctionOperator.UNKNOWN
        MongoFunction(operator.isAggregate, operator, MongoIdentifier(e.name), MongoSimpleArgumentList(e.arguments.map { hard(it) }))
      }
      is SqlBinaryExpression -> {
        val op = e.operator.uppercase()
        when {
          op.endsWith("LIKE") -> MongoHardRegexExpr(hard(e.lOperand), regexOperator(op), literal(e.rOperand) as? MongoStringLiteral
                                                                                          ?: throw createTranslationPSIStructureException(e, root))
          op == "AND" || op == "OR" -> MongoHardBinaryExpr(hard(e.lOperand), MongoLogicalBinaryOperator.valueOf(op), hard(e.rOperand))
          op in comparisons -> MongoHardBinaryExpr(hard(e.lOperand), comparisons.getValue(op), hard(e.rOperand))
          else -> {
            val operator = MongoArithmeticBinaryOperator.values().firstOrNull { it.sql == op } ?: throw createTranslationPSIStructureException(e, root)
            val left = hard(e.lOperand)
            val right = hard(e.rOperand)
            // Two literal operands give MongoLiteralBinaryExpr, e.g. 2 * 3, while price * 2 gives
            // MongoHardBinaryExpr.
            if (left is IMongoLiteralExpr && right is IMongoLiteralExpr) MongoLiteralBinaryExpr(left, operator, right) else MongoHardBinaryExpr(left, operator, right)
          }
        }
      }
      else -> throw createTranslationPSIStructureException(e, root)
    }
  }

  // Both factories return the exception rather than throw it, so call sites write throw; the
  // structure variant puts the element's text into the bundle message.
  companion object {
    fun createTranslationPSIStructureException(o: SqlElement, root: SqlElement): MongoTranslationException =
      MongoTranslationException(DatabaseBundle.message("MongoTranslator.errors.unexpected.structure.0", o.text), o, root)

    fun createTranslationException(message: String, o: SqlElement, root: SqlElement): MongoTranslationException = MongoTranslationException(message, o, root)
  }
}
