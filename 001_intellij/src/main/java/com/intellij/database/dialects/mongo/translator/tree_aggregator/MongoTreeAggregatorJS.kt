/*
 * Turns a parsed SQL-style query tree into MongoDB shell JavaScript text. Each method appends to a
 * DdlBuilder and returns that builder, so calls chain. The base MongoTreeAggregator dispatches
 * tree nodes to these overrides. They build one of two things: a find chain (collection access,
 * find with filter and projection, then sort, skip and limit calls), or an aggregate call whose
 * array holds one pipeline stage per clause. State is shared through Context: mainCollectionName
 * and scopeCollectionNames are filled while FROM and joins are written, and scopeExprReplacements
 * is filled by the $group stage. Later expression translations read all three to rewrite field
 * paths, so FROM is written before a select's clauses and GROUP BY before HAVING, ORDER BY and the
 * projection.
 */
package com.intellij.database.dialects.mongo.translator.tree_aggregator

import com.intellij.database.Dbms
import com.intellij.database.dialects.mongo.inBrackets
import com.intellij.database.dialects.mongo.inCurly
import com.intellij.database.dialects.mongo.inParenth
import com.intellij.database.dialects.mongo.translator.MongoColumnReference
import com.intellij.database.dialects.mongo.translator.tree.IMongoNode
import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.MongoTableReference
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoArithmeticBinaryOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoArithmeticUnaryOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoComparisonBinaryOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoComparisonInOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoComparisonRegexOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoConstructorOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoFunctionOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoLiteralOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoLogicalBinaryOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoLogicalUnaryOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.castUnaryArithmeticOperatorToBinary
import com.intellij.database.dialects.mongo.translator.tree.expression.requireAdditionalBrackets
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoSimpleOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoDict
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoFunction
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoList
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoNamedArgument
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoNamedArgumentList
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoSimpleArgumentList
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.MongoHardBetweenExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.MongoHardBinaryExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.MongoHardInExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.MongoHardRegexExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.MongoHardUnaryExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.IMongoLiteralExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.MongoConstructorArgumentList
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.MongoLiteralConstructed
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.MongoLiteralDict
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.MongoLiteralList
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoBooleanLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoInfinityLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoIntegerLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoLiteralBinaryExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoLiteralUnaryExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoNanLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoNullLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoRealLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoStringLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.simple.IMongoSimpleExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.simple.MongoSimpleBetweenExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.simple.MongoSimpleComparisonBinaryExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.simple.MongoSimpleComparisonInExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.simple.MongoSimpleComparisonRegexExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.simple.MongoSimpleLogicalBinaryExpr
import com.intellij.database.dialects.mongo.translator.tree.query.IMongoQuery
import com.intellij.database.dialects.mongo.translator.tree.query.MongoLimit
import com.intellij.database.dialects.mongo.translator.tree.query.MongoOffset
import com.intellij.database.dialects.mongo.translator.tree.query.MongoWhere
import com.intellij.database.dialects.mongo.translator.tree.query.select.IMongoSelectTarget
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoFrom
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoGroupBy
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoHaving
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoOrderBy
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoOrderByExpr
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoSelect
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoSelectTargetList
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoSelectTargetWithAlias
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.IMongoAtomFromExpr
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.MongoAliasedSelect
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.MongoAliasedTableReference
import com.intellij.database.dialects.mongo.translator.tree.query.select.from.MongoJoin
import com.intellij.database.util.DbImplUtilCore
import com.intellij.database.util.DdlBuilder

/**
 * Keeps no mutable state of its own: the four properties below are fixed values, and everything
 * that changes during a translation lives in the Context argument passed to every call.
 */
@Suppress("FunctionName")
class MongoTreeAggregatorJS : MongoTreeAggregator() {

  /**
   * Passed to the PLAIN string-literal decorator in translateIdentifier, which is the only place
   * this property is read.
   */
  private val dbms: Dbms = Dbms.MONGO

  /**
   * Written as an "_id: 0" entry by translateProjectBlock when removeId is set, which excludes the
   * identifier field that MongoDB otherwise keeps in every projected document.
   */
  private val _ID_COLUMN_REFERENCE: MongoColumnReference = MongoColumnReference(MongoIdentifier("_id"))

  /**
   * The name already carries one dollar sign. When it is translated with isArgument = true,
   * translateIdentifier adds another, giving $$ROOT, the aggregation variable for the whole
   * current document. It is used for join nesting, for merging joined collections back into the
   * root, and for DISTINCT.
   */
  private val ROOT_COLUMN_REFERENCE: MongoColumnReference = MongoColumnReference(MongoIdentifier("\$ROOT"))

  /**
   * Temporary field that the DISTINCT stages fill with a set of whole documents and then unwind
   * and promote back to the root, so the name does not survive into the result documents.
   */
  private val DISTINCT_COLUMN_REFERENCE: MongoColumnReference = MongoColumnReference(MongoIdentifier("distinct"))

  /**
   * Writes the leading db that the generated command starts from, then hands the rest of the query
   * to the base implementation, which appends to the same builder.
   */
  override fun translateQuery(context: Context, ddlBuilder: DdlBuilder, query: IMongoQuery): DdlBuilder {
    ddlBuilder.plain("db")
    return super.translateQuery(context, ddlBuilder, query)
  }

  /**
   * Emits the collection access, then find with the filter as first argument and the optional
   * projection as second, then the optional cursor calls. Each part goes to its own override, so
   * find mode and aggregate mode differ only in these methods.
   */
  override fun translateFindSelect(context: Context, ddlBuilder: DdlBuilder, select: MongoSelect): DdlBuilder {
    translateFindFrom(context, ddlBuilder, select.from)
    ddlBuilder.symbol(".").plain("find").inParenth {
      translateFindOptionalWhere(context, ddlBuilder, select.where)
      // The separator is written only when a projection follows. translateFindOptionalWhere always
      // writes a filter document, even an empty one, so the projection can never end up in the
      // first argument position.
      if (select.selectTargetList.selectTargets != null) ddlBuilder.plain(",").space()
      translateFindSelectTargetList(context, ddlBuilder, select.selectTargetList)
    }
    // Cursor methods are appended in the fixed order sort, skip, limit, whatever order the clauses
    // had in the source.
    translateFindOptionalOrderBy(context, ddlBuilder, select.orderBy)
    translateFindOptionalOffset(context, ddlBuilder, select.offset)
    translateFindOptionalLimit(context, ddlBuilder, select.limit)
    return ddlBuilder
  }

  /**
   * A null target list (SELECT *) writes nothing, so find gets only its filter. Otherwise _id is
   * excluded unless the list itself contains it: targets a and b without _id produce a projection
   * that ends with "_id: 0".
   */
  override fun translateFindSelectTargetList(context: Context, ddlBuilder: DdlBuilder, selectTargetList: MongoSelectTargetList): DdlBuilder {
    val selectTargets = selectTargetList.selectTargets ?: return ddlBuilder
    return translateProjectBlock(context, ddlBuilder, selectTargets, !selectTargetList.isContainId)
  }

  /**
   * Reuses the aggregate path's deepest-from translation, so both modes start from the same
   * collection access text.
   */
  override fun translateFindFrom(context: Context, ddlBuilder: DdlBuilder, from: MongoFrom): DdlBuilder {
    return translateAggregateDeepestFrom(context, ddlBuilder, from)
  }

  override fun translateFindOptionalWhere(context: Context, ddlBuilder: DdlBuilder, optionalWhere: MongoWhere?): DdlBuilder {
    if (optionalWhere == null) {
      // Without WHERE an empty document is written, because find's projection argument is
      // positional and needs a filter before it.
      return ddlBuilder.inCurly {}
    }
    return translateMatchBlock(context, ddlBuilder, optionalWhere.expr)
  }

  /**
   * Find mode writes no $addFields before sorting, so translateSortBlock can only name fields:
   * computed sort keys are turned into field names built from their expression text by
   * translateOrderByExpr.
   */
  override fun translateFindOptionalOrderBy(context: Context, ddlBuilder: DdlBuilder, optionalOrderBy: MongoOrderBy?): DdlBuilder {
    if (optionalOrderBy == null) {
      return ddlBuilder
    }
    return ddlBuilder.symbol(".").plain("sort").inParenth {
      translateSortBlock(context, ddlBuilder, optionalOrderBy.orderByExprs)
    }
  }

  /**
   * Like sort, limit is a cursor call chained after find; a missing clause writes nothing at all,
   * not even the dot. The literal goes through translateLiteral, so a negative integer would
   * appear parenthesized.
   */
  override fun translateFindOptionalLimit(context: Context, ddlBuilder: DdlBuilder, optionalLimit: MongoLimit?): DdlBuilder {
    if (optionalLimit == null) {
      return ddlBuilder
    }
    return ddlBuilder.symbol(".").plain("limit").inParenth {
      translateLiteral(context, ddlBuilder, optionalLimit.literal)
    }
  }

  /**
   * skip is the cursor form of OFFSET; it follows the same pattern as limit, and
   * translateFindSelect places it before the limit call.
   */
  override fun translateFindOptionalOffset(context: Context, ddlBuilder: DdlBuilder, optionalOffset: MongoOffset?): DdlBuilder {
    if (optionalOffset == null) {
      return ddlBuilder
    }
    return ddlBuilder.symbol(".").plain("skip").inParenth {
      translateLiteral(context, ddlBuilder, optionalOffset.literal)
    }
  }

  /**
   * Writes the collection access, then aggregate with an array opened on its own line. The inner
   * pipeline runs with isTopLevel = true, so no separator is left after its final stage.
   */
  override fun translateAggregateSelect(context: Context, ddlBuilder: DdlBuilder, select: MongoSelect): DdlBuilder {
    translateAggregateDeepestFrom(context, ddlBuilder, select.from)
    return ddlBuilder.symbol(".").plain("aggregate").inParenth {
      ddlBuilder.inBrackets(newLineAfterLeft = true) {
        translateInnerAggregateSelect(context, ddlBuilder, select, isTopLevel = true)
      }
    }
  }

  /**
   * Writes one pipeline stage per clause in a fixed order. First come the stages from FROM and an
   * optional $addFields, then $match for WHERE, $group, a second optional $addFields and $match
   * for HAVING. Then come $addFields plus $sort for ORDER BY, $project or $replaceRoot, the
   * DISTINCT stages, $skip and $limit. commaCount makes sure exactly one comma and newline goes
   * between counted stages, and the scope state is cleared at the end.
   */
  override fun translateInnerAggregateSelect(
    context: Context,
    ddlBuilder: DdlBuilder,
    select: MongoSelect,
    isTopLevel: Boolean
  ): DdlBuilder {
    // Must run before commaCount is computed: translating joins adds names to
    // scopeCollectionNames, and a non-empty set forces a projection or $replaceRoot stage that the
    // count has to include.
    translateAggregateNotDeepestFrom(context, ddlBuilder, select.from, select)
    // number of separators still to be written between the pipeline stages
    var commaCount =
      listOfNotNull<IMongoNode>(select.where, select.groupBy, select.having, select.orderBy, select.limit, select.offset).size - 1

    // Counts the stage written by translateAggregateSelectTargetList. Example: WHERE and LIMIT
    // with a target list at top level give 2 - 1 = 1 from the list, then 2 here. One separator
    // follows $match, one follows $project, none follows $limit. With no clause at all the list
    // gives -1; since every write checks for a positive count, no separator appears.
    if (select.selectTargetList.selectTargets != null || context.scopeCollectionNames.isNotEmpty() || select.selectTargetList.isDistinct) {
      commaCount++
    }
    // An aggregate select without GROUP BY still gets a $group stage with a null _id, but the null
    // GROUP BY is missing from the list above, so that stage is counted here.
    if (select.isAggregate && select.groupBy == null) {
      commaCount++
    }
    // A nested select is followed by more stages of the enclosing pipeline, so its last stage
    // needs a trailing separator too. The extra count leaves one separator after the final stage.
    if (!isTopLevel) {
      commaCount++
    }

    // Aliased non-aggregate targets are computed in an $addFields stage placed before $match, so
    // every later stage, WHERE included, sees the alias as a field. This stage is not counted. It
    // writes its own trailing separator, and a non-null target list always makes
    // translateAggregateSelectTargetList write a $project afterwards.
    if (select.requireNotAggregateAliasedAddFields) {
      val selectTargets = select.selectTargetList.selectTargets
      if (selectTargets != null) {
        // Aggregate targets are excluded here; for aggregate selects the second $addFields block,
        // after $group, handles aliased targets.
        val selectTargetsFiltered = selectTargets.filter { !it.isAggregate && it is MongoSelectTargetWithAlias }
        if (selectTargetsFiltered.isNotEmpty()) {
          ddlBuilder.inCurly(newLineAfterLeft = true) {
            ddlBuilder.plain("\$addFields").symbol(":").space()
            translateProjectBlock(context, ddlBuilder, selectTargetsFiltered)
          }
          ddlBuilder.symbol(",").newLine()
        }
      }
    }

    translateAggregateOptionalWhere(context, ddlBuilder, select.where)
    // Both the count and the clause's presence are checked, because
    // translateAggregateOptionalWhere writes nothing for a null WHERE.
    if (commaCount > 0 && select.where != null) {
      commaCount--
      ddlBuilder.symbol(",").newLine()
    }

    // Non-aggregate selects skip $group, the post-group $addFields and HAVING's $match.
    if (select.isAggregate) {
      translateAggregateOptionalGroupBy(context, ddlBuilder, select.groupBy, select)
      // No presence check is needed here: inside this branch the $group stage is always written,
      // with or without GROUP BY.
      if (commaCount > 0) {
        commaCount--
        ddlBuilder.symbol(",").newLine()
      }

      // Runs after $group, so aliased expressions are translated with the group's replacements in
      // place. Aliases whose names are already replacement keys are skipped, because their values
      // are read from the group output instead.
      if (select.requireAllAliasedAddFields) {
        val selectTargets = select.selectTargetList.selectTargets
        if (selectTargets != null) {
          val selectTargetsFiltered = selectTargets.filter { it is MongoSelectTargetWithAlias && it.alias.name !in context.scopeExprReplacements.keys }
          if (selectTargetsFiltered.isNotEmpty()) {
            ddlBuilder.inCurly(newLineAfterLeft = true) {
              ddlBuilder.plain("\$addFields").symbol(":").space()
              translateProjectBlock(context, ddlBuilder, selectTargetsFiltered)
            }
            ddlBuilder.symbol(",").newLine()
          }
        }
      }

      // HAVING goes through translateMatchBlock like WHERE. Whenever $group recorded replacements,
      // the map is non-empty, so the condition is written in the $expr form.
      translateAggregateOptionalHaving(context, ddlBuilder, select.having)
      if (commaCount > 0 && select.having != null) {
        commaCount--
        ddlBuilder.symbol(",").newLine()
      }
    }

    // Runs for aggregate and non-aggregate selects alike; it may also emit an $addFields stage
    // that carries its own separator and is not counted.
    translateAggregateOptionalOrderBy(context, ddlBuilder, select.orderBy)
    if (commaCount > 0 && select.orderBy != null) {
      commaCount--
      ddlBuilder.symbol(",").newLine()
    }

    // May write $project, the joined-collection $replaceRoot and $project pair, and the DISTINCT
    // stages; separators inside that group are written there, and the single counted separator is
    // written below.
    translateAggregateSelectTargetList(context, ddlBuilder, select.selectTargetList, select)

    // Uses the same condition as the increment above, so the separator appears exactly when
    // translateAggregateSelectTargetList wrote at least one stage.
    if (commaCount > 0 && (select.selectTargetList.selectTargets != null || context.scopeCollectionNames.isNotEmpty() || select.selectTargetList.isDistinct)) {
      commaCount--
      ddlBuilder.symbol(",").newLine()
    }

    // $skip is written before $limit, so OFFSET 10 LIMIT 5 skips ten documents and then keeps
    // five; in the reverse order the pipeline would keep five and then skip within them.
    translateAggregateOptionalOffset(context, ddlBuilder, select.offset)
    if (commaCount > 0 && select.offset != null) {
      commaCount--
      ddlBuilder.symbol(",").newLine()
    }
    translateAggregateOptionalLimit(context, ddlBuilder, select.limit)
    if (commaCount > 0 && select.limit != null) {
      commaCount--
      ddlBuilder.symbol(",").newLine()
    }

    // Clears what FROM, joins and $group recorded for this select, so an enclosing select that
    // continues the same pipeline does not rewrite its own fields with this select's paths;
    // mainCollectionName is left as it is.
    context.scopeExprReplacements.clear()
    context.scopeCollectionNames.clear()

    return ddlBuilder
  }

  /**
   * With explicit targets it writes one $project. With no target list after joins it rebuilds a
   * flat document instead. DISTINCT stages are appended in either case, after a separator only
   * when a stage was written before them.
   */
  override fun translateAggregateSelectTargetList(
    context: Context,
    ddlBuilder: DdlBuilder,
    selectTargetList: MongoSelectTargetList,
    select: MongoSelect,
  ): DdlBuilder {
    val selectTargets = selectTargetList.selectTargets
    if (selectTargets != null) {
      ddlBuilder.inCurly(newLineAfterLeft = true) {
        ddlBuilder.plain("\$project").symbol(":").space()
        // True when an earlier $addFields already computed the aliased targets: the pre-match
        // block for plain selects, the post-group block for aggregate ones.
        val requireAddFieldsForAliases = (!select.isAggregate && select.requireNotAggregateAliasedAddFields) || (select.isAggregate && select.requireAllAliasedAddFields)
        val selectTargetsRaw = selectTargets.map {
          // The alias was already computed by $addFields, so only its field name is projected
          // instead of the expression again.
          if (it is MongoSelectTargetWithAlias && requireAddFieldsForAliases && it.alias.name !in context.scopeExprReplacements.keys) {
            MongoColumnReference(it.alias)
          }
          else if (it is MongoSelectTargetWithAlias && it.alias.name in context.scopeExprReplacements.keys) {
            // The alias name is a replacement key: the alias is projected with a value that
            // translateColumnReference resolves through scopeExprReplacements to the group output
            // path.
            MongoSelectTargetWithAlias(MongoColumnReference(it.alias), it.alias)
          }
          else if (it is MongoColumnReference &&
                   (it.exprText(context.aloneTable()) in context.scopeExprReplacements.keys ||
                    it.tableIdentifier?.name in context.scopeCollectionNames ||
                    it.isQualified)) {
            // A column that has a replacement, belongs to a joined collection or is qualified gets
            // its bare field identifier as the output key, with its value translated from the full
            // reference; o.total becomes key total.
            MongoSelectTargetWithAlias(it, it.fieldIdentifier)
          }
          else {
            it
          }
        }
        // _id is kept only when the target list itself contains it.
        translateProjectBlock(context, ddlBuilder, selectTargetsRaw, !selectTargetList.isContainId)
      }
    }
    else if (context.scopeCollectionNames.isNotEmpty()) {
      // No target list but joined collections exist: the subdocuments of all registered
      // collections and the current document are merged into a new root.
      val columnsForJoinedCollections = context.scopeCollectionNames.map { MongoColumnReference(MongoIdentifier(it)) }
      ddlBuilder.inCurly(newLineAfterLeft = true) {
        ddlBuilder.plain("\$replaceRoot").symbol(":").space().inCurly(newLineAfterLeft = true) {
          ddlBuilder.plain("newRoot").symbol(":").space().inCurly {
            // Each name in scopeCollectionNames becomes one argument, followed by $$ROOT.
            // $mergeObjects lets later arguments win on equal field names. $$ROOT comes last, so
            // the nested collection subdocuments are still present afterwards and are removed by
            // the $project that follows.
            ddlBuilder.plain("\$mergeObjects").symbol(":").space().inBrackets {
              translateSequence(context, ddlBuilder, columnsForJoinedCollections,
                                { c, b, column -> translateColumnReference(c, b, column, true) },
                                { _, b -> b.plain(",").space() })
              ddlBuilder.plain(",").space()
              translateColumnReference(context, ddlBuilder, ROOT_COLUMN_REFERENCE, isArgument = true)
            }
          }
        }
      }
      // Unconditional separator, because the $project below is always written in this branch.
      ddlBuilder.plain(",").newLine()
      // Excludes each collection-named subdocument with ": 0", leaving only the merged top-level
      // fields.
      ddlBuilder.inCurly(newLineAfterLeft = true) {
        ddlBuilder.plain("\$project").symbol(":").space().inCurly {
          translateSequence(context, ddlBuilder, columnsForJoinedCollections,
                            { c, b, column -> translateColumnSelectTarget(c, b, column, false) },
                            { _, b -> b.plain(",").space() })
        }
      }
    }
    // DISTINCT works on the documents left by the projection, so its stages come after it.
    if (selectTargetList.isDistinct) {
      if (selectTargetList.selectTargets != null || context.scopeCollectionNames.isNotEmpty()) ddlBuilder.plain(",").newLine()
      translateAggregateDistinctSelectOption(context, ddlBuilder)
    }
    return ddlBuilder
  }

  /**
   * Writes three stages: collect every distinct whole document into one array, unwind that array
   * into one document per element, then make each element the root. $addToSet keeps one copy of
   * equal documents, so duplicates vanish. preserveNullAndEmptyArrays false means an empty input
   * yields no rows. The separators between the three are written here and not counted by the
   * caller.
   */
  override fun translateAggregateDistinctSelectOption(context: Context, ddlBuilder: DdlBuilder): DdlBuilder {
    ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$group").symbol(":").space().inCurly(newLineAfterLeft = true) {
        // A null _id puts all incoming documents into a single group.
        ddlBuilder.plain("_id").symbol(":").space()
        translateNullLiteral(context, ddlBuilder, MongoNullLiteral())
        ddlBuilder.symbol(",").newLine()
        translateColumnReference(context, ddlBuilder, DISTINCT_COLUMN_REFERENCE)
        ddlBuilder.symbol(":").space().inCurly {
          ddlBuilder.plain("\$addToSet").symbol(":").space()
          translateColumnReference(context, ddlBuilder, ROOT_COLUMN_REFERENCE, isArgument = true)
        }
      }
    }
    ddlBuilder.symbol(",").newLine()
    ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$unwind").symbol(":").space().inCurly(newLineAfterLeft = true) {
        ddlBuilder.plain("path").symbol(":").space()
        translateColumnReference(context, ddlBuilder, DISTINCT_COLUMN_REFERENCE, isArgument = true)
        ddlBuilder.symbol(",").newLine()
        ddlBuilder.plain("preserveNullAndEmptyArrays").symbol(":").space()
        translateBooleanLiteral(context, ddlBuilder, MongoBooleanLiteral(false))
      }
    }
    ddlBuilder.symbol(",").newLine()
    ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$replaceRoot").symbol(":").space().inCurly(newLineAfterLeft = true) {
        ddlBuilder.plain("newRoot").symbol(":").space()
        translateColumnReference(context, ddlBuilder, DISTINCT_COLUMN_REFERENCE, isArgument = true)
      }
    }
    return ddlBuilder
  }

  /**
   * The deepest FROM is the collection the command starts from; it is written before find or
   * aggregate, outside the pipeline array.
   */
  override fun translateAggregateDeepestFrom(context: Context, ddlBuilder: DdlBuilder, from: MongoFrom): DdlBuilder {
    return translateDeepestFromExpr(context, ddlBuilder, from.fromExpr)
  }

  /**
   * The not-deepest part of FROM (joins and subqueries) is written as pipeline stages at the start
   * of the inner select.
   */
  override fun translateAggregateNotDeepestFrom(context: Context, ddlBuilder: DdlBuilder, from: MongoFrom, select: MongoSelect): DdlBuilder {
    return translateNotDeepestFromExpr(context, ddlBuilder, from.fromExpr, select)
  }

  override fun translateAggregateOptionalWhere(context: Context, ddlBuilder: DdlBuilder, optionalWhere: MongoWhere?): DdlBuilder {
    if (optionalWhere == null) {
      return ddlBuilder
    }

    // WHERE becomes a $match stage; translateMatchBlock chooses between query-language and $expr
    // form.
    ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$match").symbol(":").space()
      translateMatchBlock(context, ddlBuilder, optionalWhere.expr)
    }
    return ddlBuilder
  }

  override fun translateAggregateOptionalGroupBy(context: Context, ddlBuilder: DdlBuilder, optionalGroupBy: MongoGroupBy?, select: MongoSelect): DdlBuilder {
    ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$group").symbol(":").space().inCurly(newLineAfterLeft = true) {
        ddlBuilder.plain("_id").symbol(":").space()
        // Each grouping expression is written as an entry named by its own expression text, so _id
        // becomes a document keyed by those texts; the replacements recorded below rely on that
        // naming. Without GROUP BY, null is written, grouping everything into one document.
        if (optionalGroupBy == null ||
            translateProjectBlock(context, ddlBuilder, optionalGroupBy.exprs.map { MongoSelectTargetWithAlias(it, MongoIdentifier(it.exprText(context.aloneTable()))) }) == null) {
          translateNullLiteral(context, ddlBuilder, MongoNullLiteral())
        }
        val aggregateCalls = select.aggregateCalls
        if (aggregateCalls != null) {
          ddlBuilder.symbol(",").newLine()
          // inCurly = false places the accumulator entries inside the same $group document as _id,
          // after the separator.
          translateProjectBlock(context, ddlBuilder, aggregateCalls, inCurly = false)
        }
      }
    }

    // grouped expressions are read back from the "_id" document of the $group stage
    if (optionalGroupBy?.exprs != null) {
      // Example: for GROUP BY on a column whose expression text is city, the key city maps to
      // _id.city. A later reference to city goes through tryTranslateWithScopeExprReplacement and
      // becomes that path, prefixed with a dollar sign when written as an argument.
      val scopeExprReplacements = optionalGroupBy.exprs.associateBy({ it.exprText(context.aloneTable()) }, { "_id." + it.exprText(context.aloneTable()) })
      context.scopeExprReplacements.putAll(scopeExprReplacements)
    }
    val aggregateCalls = select.aggregateCalls
    if (aggregateCalls != null) {
      // Each aggregate call maps to its own text, so a later occurrence of the same call is
      // written as a reference to a field named by that text rather than as the call again.
      val aggregateExprReplacements = aggregateCalls.associateBy({ it.exprText(context.aloneTable()) }, { it.exprText(context.aloneTable()) })
      context.scopeExprReplacements.putAll(aggregateExprReplacements)
    }

    return ddlBuilder
  }

  override fun translateAggregateOptionalHaving(context: Context, ddlBuilder: DdlBuilder, optionalHaving: MongoHaving?): DdlBuilder {
    if (optionalHaving == null) {
      return ddlBuilder
    }

    // HAVING becomes a second $match placed after $group, so it filters grouped documents rather
    // than input documents.
    ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$match").symbol(":").space()
      translateMatchBlock(context, ddlBuilder, optionalHaving.expr)
    }
    return ddlBuilder
  }

  override fun translateAggregateOptionalOrderBy(context: Context, ddlBuilder: DdlBuilder, optionalOrderBy: MongoOrderBy?): DdlBuilder {
    if (optionalOrderBy == null) {
      return ddlBuilder
    }

    // Sort keys that are not plain columns, not aggregates and not already replacement keys are
    // first computed by $addFields under their expression text, since translateOrderByExpr sorts
    // by that name. Example: ORDER BY price * qty adds a field named by that expression's text
    // holding the product, then sorts on it.
    val orderBySelectTargets = optionalOrderBy.orderByExprs
      .asSequence()
      .map { it.expr }
      .filter { it.exprText(context.aloneTable()) !in context.scopeExprReplacements.keys && !it.isAggregate && it !is MongoColumnReference }
      .map { MongoSelectTargetWithAlias(it, MongoIdentifier(it.exprText(context.aloneTable()))) }
      .toList()
    if (orderBySelectTargets.isNotEmpty()) {
      ddlBuilder.inCurly(newLineAfterLeft = true) {
        ddlBuilder.plain("\$addFields").symbol(":").space()
        translateProjectBlock(context, ddlBuilder, orderBySelectTargets)
      }
      ddlBuilder.symbol(",").newLine()
    }

    // $sort itself is always written, after the $addFields separator when that stage was emitted.
    return ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$sort").symbol(":").space()
      translateSortBlock(context, ddlBuilder, optionalOrderBy.orderByExprs)
    }
  }

  override fun translateAggregateOptionalLimit(context: Context, ddlBuilder: DdlBuilder, optionalLimit: MongoLimit?): DdlBuilder {
    if (optionalLimit == null) {
      return ddlBuilder
    }

    // $limit takes the literal as written; a negative integer would be parenthesized by
    // translateIntegerLiteral.
    return ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$limit").symbol(":").space()
      translateLiteral(context, ddlBuilder, optionalLimit.literal)
    }
  }

  override fun translateAggregateOptionalOffset(context: Context, ddlBuilder: DdlBuilder, optionalOffset: MongoOffset?): DdlBuilder {
    if (optionalOffset == null) {
      return ddlBuilder
    }

    // $skip is placed before $limit by translateInnerAggregateSelect.
    return ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$skip").symbol(":").space()
      translateLiteral(context, ddlBuilder, optionalOffset.literal)
    }
  }

  /**
   * Writes the same collection access as an unaliased reference, then overrides the name recorded
   * by translateRootTableReference with this reference's own nameIdentifier, which join nesting
   * later uses.
   */
  override fun translateRootAliasedTableReference(context: Context, ddlBuilder: DdlBuilder, aliasedTableReference: MongoAliasedTableReference): DdlBuilder {
    translateRootTableReference(context, ddlBuilder, aliasedTableReference.table)
    context.mainCollectionName = aliasedTableReference.nameIdentifier().name
    return ddlBuilder
  }

  /**
   * A subquery in FROM becomes inline pipeline stages of the enclosing aggregate rather than a
   * separate command; isTopLevel is left to the base declaration's default. Its name is recorded
   * after the inner select has already cleared its own scope state.
   */
  override fun translateAliasedSelect(context: Context, ddlBuilder: DdlBuilder, aliasedSelect: MongoAliasedSelect): DdlBuilder {
    translateInnerAggregateSelect(context, ddlBuilder, aliasedSelect.select)
    context.mainCollectionName = aliasedSelect.nameIdentifier().name
    return ddlBuilder
  }

  /**
   * The local side is written first (recursively for a chain of joins), then the foreign
   * collection is attached with $lookup and $unwind.
   */
  override fun translateJoin(context: Context, ddlBuilder: DdlBuilder, join: MongoJoin, select: MongoSelect): DdlBuilder {
    translateNotDeepestFromExpr(context, ddlBuilder, join.localFromExpr, select)

    // Only when the local side is a single table or subquery and a main collection name is known:
    // the whole current document is nested under that name, so both sides are addressed as
    // name.field afterwards. Nothing is written when mainCollectionName is null.
    if (join.localFromExpr is IMongoAtomFromExpr) {
      context.mainCollectionName?.let { mainCollectionName ->
        ddlBuilder.inCurly(newLineAfterLeft = true) {
          ddlBuilder.plain("\$project").symbol(":").space()
          val selectTargets = listOf(MongoSelectTargetWithAlias(ROOT_COLUMN_REFERENCE, MongoIdentifier(mainCollectionName)))
          translateProjectBlock(context, ddlBuilder, selectTargets, removeId = true)
          // Registering the name makes translateColumnReference resolve columns qualified by it to
          // nested paths, including the localField written below.
          context.scopeCollectionNames.add(mainCollectionName)
        }
        ddlBuilder.plain(",").newLine()
      }
    }

    // from takes the foreign collection's table name, while as and the unwind path use its alias
    // name, so the joined document ends up under the alias.
    val fromExprTableIdentifier = join.foreignTableFromExpr.tableNameIdentifier()
    val fromExprNameIdentifier = join.foreignTableFromExpr.nameIdentifier()
    ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$lookup").symbol(":").space().inCurly(newLineAfterLeft = true) {
        ddlBuilder.plain("localField").symbol(":").space()
        // localField and foreignField are written without the argument dollar prefix; a local
        // column qualified by a registered collection becomes a nested path here.
        translateColumnReference(context, ddlBuilder, join.condition.localColumn)
        ddlBuilder.symbol(",").newLine()
        ddlBuilder.plain("from").symbol(":").space()
        translateIdentifier(context, ddlBuilder, fromExprTableIdentifier)
        ddlBuilder.symbol(",").newLine()
        ddlBuilder.plain("foreignField").symbol(":").space()
        translateColumnReference(context, ddlBuilder, join.condition.foreignColumn)
        ddlBuilder.symbol(",").newLine()
        ddlBuilder.plain("as").symbol(":").space()
        translateIdentifier(context, ddlBuilder, fromExprNameIdentifier)
      }
    }
    ddlBuilder.symbol(",").newLine()
    ddlBuilder.inCurly(newLineAfterLeft = true) {
      ddlBuilder.plain("\$unwind").symbol(":").space().inCurly(newLineAfterLeft = true) {
        ddlBuilder.plain("path").symbol(":").space()
        translateIdentifier(context, ddlBuilder, fromExprNameIdentifier, isArgument = true)
        ddlBuilder.symbol(",").newLine()
        ddlBuilder.plain("preserveNullAndEmptyArrays").symbol(":").space()
        // preserveNullAndEmptyArrays true keeps main documents without a match (LEFT JOIN) and
        // false drops them (INNER JOIN); $unwind also splits several matches into one document
        // each.
        translateBooleanLiteral(context, ddlBuilder, MongoBooleanLiteral(!join.isInnerInsteadOfLeft))
      }
    }
    // This trailing separator is always followed by a stage: the alias added below makes
    // scopeCollectionNames non-empty, which forces translateAggregateSelectTargetList to write
    // one.
    ddlBuilder.symbol(",").newLine()

    context.scopeCollectionNames.add(fromExprNameIdentifier.name)
    return ddlBuilder
  }

  /**
   * Uses the query-language form only for simple expressions while no replacements are active.
   * Anything else, including every expression after a $group that recorded replacements, is
   * wrapped in $expr and written with aggregation operators.
   */
  private fun translateMatchBlock(context: Context, ddlBuilder: DdlBuilder, expr: IMongoHardExpr): DdlBuilder {
    if (expr is IMongoSimpleExpr && context.scopeExprReplacements.isEmpty()) {
      return translateSimpleExpr(context, ddlBuilder, expr)
    }

    return ddlBuilder.inCurly {
      ddlBuilder.plain("\$expr").symbol(":").space()
      translateHardExpr(context, ddlBuilder, expr)
    }
  }

  /**
   * Writes select targets separated by commas; with inCurly true it wraps the entries by calling
   * itself once with inCurly false. removeId appends the _id exclusion, preceded by a separator
   * only when targets were written. Targets a and b give "a…, b…, _id: 0"; an empty list gives
   * just "_id: 0".
   */
  private fun translateProjectBlock(context: Context, ddlBuilder: DdlBuilder, selectTargets: List<IMongoSelectTarget>, removeId: Boolean = false, inCurly: Boolean = true): DdlBuilder {
    if (inCurly) {
      return ddlBuilder.inCurly {
        translateProjectBlock(context, ddlBuilder, selectTargets, removeId, inCurly = false)
      }
    }

    translateSequence(context, ddlBuilder, selectTargets,
                      { c, b, selectTarget -> translateSelectTarget(c, b, selectTarget) },
                      { _, b -> b.plain(",").space() })
    if (removeId) {
      if (selectTargets.isNotEmpty()) ddlBuilder.plain(",").space()
      translateColumnSelectTarget(context, ddlBuilder, _ID_COLUMN_REFERENCE, isIncluded = false)
    }

    return ddlBuilder
  }

  /**
   * Only the column identifier is written, without table qualifier or dollar sign; included
   * columns get 1, excluded ones 0.
   */
  override fun translateColumnSelectTarget(context: Context, ddlBuilder: DdlBuilder, columnReference: MongoColumnReference, isIncluded: Boolean): DdlBuilder {
    return translateIdentifier(context, ddlBuilder, columnReference.columnIdentifier)
      .symbol(":").space().number(if (isIncluded) 1 else 0)
  }

  /**
   * An unaliased expression is named by its expression text, the same naming that ORDER BY's
   * $addFields and the scope replacements use.
   */
  override fun translateExprSelectTarget(context: Context, ddlBuilder: DdlBuilder, expr: IMongoHardExpr): DdlBuilder {
    return translateAliasSelectTarget(context, ddlBuilder, MongoSelectTargetWithAlias(expr, MongoIdentifier(expr.exprText(context.aloneTable()))))
  }

  override fun translateAliasSelectTarget(context: Context, ddlBuilder: DdlBuilder, aliasSelectTarget: MongoSelectTargetWithAlias): DdlBuilder {
    translateIdentifier(context, ddlBuilder, aliasSelectTarget.alias)
      .symbol(":").space()
    // Literals are wrapped in $literal: in a projection a bare 1 or 0 is read as include or
    // exclude, and a string that starts with a dollar sign is read as a field path.
    if (aliasSelectTarget.expr is IMongoLiteralExpr) {
      return ddlBuilder.inCurly {
        ddlBuilder.plain("\$literal").symbol(":").space()
        translateLiteralExpr(context, ddlBuilder, aliasSelectTarget.expr as IMongoLiteralExpr)
      }
    }

    return translateHardExpr(context, ddlBuilder, aliasSelectTarget.expr)
  }

  /**
   * Sort entries are written as one document, separated by commas, in ORDER BY order, which
   * MongoDB uses as key priority.
   */
  private fun translateSortBlock(context: Context, ddlBuilder: DdlBuilder, orderByExprs: List<MongoOrderByExpr>): DdlBuilder {
    return ddlBuilder.inCurly {
      translateSequence(context, ddlBuilder, orderByExprs,
                        { c, b, orderByExpr -> translateOrderByExpr(c, b, orderByExpr) },
                        { _, b -> b.plain(",").space() })
    }
  }

  /**
   * Non-column expressions are sorted by a field named by their expression text, matching the
   * field that translateAggregateOptionalOrderBy added or a replacement key. The direction is 1
   * for ascending and -1 for descending.
   */
  override fun translateOrderByExpr(context: Context, ddlBuilder: DdlBuilder, orderByExpr: MongoOrderByExpr): DdlBuilder {
    val column = if (orderByExpr.expr !is MongoColumnReference)
                   MongoColumnReference(MongoIdentifier(orderByExpr.expr.exprText(context.aloneTable())))
                 else
                   orderByExpr.expr as MongoColumnReference
    return translateColumnReference(context, ddlBuilder, column)
      .symbol(":").space().number(if (orderByExpr.isAscending) 1 else -1)
  }

  /**
   * Returns true after writing a replacement path when the whole expression's text is a key of
   * scopeExprReplacements, or, for a column, a leading part of its dotted path is. Otherwise it
   * writes nothing and returns false. isArgument defaults to true, so replacement paths get the
   * dollar prefix unless the caller passes false.
   */
  private fun tryTranslateWithScopeExprReplacement(context: Context, ddlBuilder: DdlBuilder, hardExpr: IMongoHardExpr, isArgument: Boolean = true) : Boolean {
    var scopeExpr = context.scopeExprReplacements[hardExpr.exprText(context.aloneTable())]
    if (scopeExpr != null) {
      translateIdentifier(context, ddlBuilder, MongoIdentifier(scopeExpr), isArgument)
      return true
    }
    if (hardExpr is MongoColumnReference) {
      // look for a replacement of a leading part of the dotted column path
      var foreignPrefix = ""
      var suffix = hardExpr.exprText(context.aloneTable(), true)
      while (suffix.contains(".")) {
        foreignPrefix = if (foreignPrefix.isEmpty()) suffix.substringBefore(".") else foreignPrefix + "." + suffix.substringBefore(".")
        suffix = suffix.substringAfter(".")
        // Example: for text t.addr.city with table t and more than one table, the first prefix t
        // is skipped because it only names the table but stays in the accumulated prefix. The next
        // round tries t.addr with suffix city, and a replacement X for it is written as X.city.
        if (!context.aloneTable() && foreignPrefix == hardExpr.tableIdentifier?.name) continue
        scopeExpr = context.scopeExprReplacements[foreignPrefix]
        if (scopeExpr != null) {
          translateIdentifier(context, ddlBuilder, MongoIdentifier("$scopeExpr.$suffix"), isArgument)
          return true
        }
      }
    }
    return false
  }

  /**
   * Bounds are inclusive. BETWEEN becomes subject >= left AND subject <= right; NOT BETWEEN
   * becomes subject < left OR subject > right. Both are written through translateHardBinaryExpr.
   */
  override fun translateHardBetweenExpr(context: Context, ddlBuilder: DdlBuilder, hardBetweenExpr: MongoHardBetweenExpr): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, hardBetweenExpr)) {
      return ddlBuilder
    }

    if (hardBetweenExpr.isNot) {
      val equivalentBetweenExpr = MongoHardBinaryExpr(
        MongoHardBinaryExpr(hardBetweenExpr.subjectExpr, MongoComparisonBinaryOperator.LT, hardBetweenExpr.leftRangeExpr),
        MongoLogicalBinaryOperator.OR,
        MongoHardBinaryExpr(hardBetweenExpr.subjectExpr, MongoComparisonBinaryOperator.GT, hardBetweenExpr.rightRangeExpr)
      )
      translateHardBinaryExpr(context, ddlBuilder, equivalentBetweenExpr)
    }
    else {
      val equivalentBetweenExpr = MongoHardBinaryExpr(
        MongoHardBinaryExpr(hardBetweenExpr.subjectExpr, MongoComparisonBinaryOperator.GTE, hardBetweenExpr.leftRangeExpr),
        MongoLogicalBinaryOperator.AND,
        MongoHardBinaryExpr(hardBetweenExpr.subjectExpr, MongoComparisonBinaryOperator.LTE, hardBetweenExpr.rightRangeExpr)
      )
      translateHardBinaryExpr(context, ddlBuilder, equivalentBetweenExpr)
    }

    return ddlBuilder
  }

  override fun translateHardInExpr(context: Context, ddlBuilder: DdlBuilder, hardInExpr: MongoHardInExpr): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, hardInExpr)) {
      return ddlBuilder
    }

    // NOT IN is written as $not wrapped around an $in expression, so the negated form reuses the
    // IN branch below.
    if (hardInExpr.operator == MongoComparisonInOperator.NOT_IN) {
      val negatedRegexExpr = MongoHardUnaryExpr(
        MongoLogicalUnaryOperator.NOT,
        MongoHardInExpr(hardInExpr.leftExpr, MongoComparisonInOperator.IN, hardInExpr.rightExprs)
      )
      return translateHardUnaryExpr(context, ddlBuilder, negatedRegexExpr)
    }

    // Aggregation form: the operator maps to an array holding the tested value first and the
    // candidate list second.
    return ddlBuilder.inCurly {
      translateHardOperator(context, ddlBuilder, hardInExpr.operator)
      ddlBuilder.symbol(":").space().inBrackets {
        translateHardExpr(context, ddlBuilder, hardInExpr.leftExpr)
        ddlBuilder.symbol(",").space()
        translateList(context, ddlBuilder, hardInExpr.rightExprs)
      }
    }
  }

  /**
   * Each hard binary expression becomes one entry mapping the operator to a two-element array,
   * left then right, both translated recursively.
   */
  override fun translateHardBinaryExpr(context: Context, ddlBuilder: DdlBuilder, hardBinaryExpr: MongoHardBinaryExpr): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, hardBinaryExpr)) {
      return ddlBuilder
    }

    return ddlBuilder.inCurly {
      translateHardOperator(context, ddlBuilder, hardBinaryExpr.operator)
      ddlBuilder.symbol(":").space().inBrackets {
        translateHardExpr(context, ddlBuilder, hardBinaryExpr.leftExpr)
        ddlBuilder.symbol(",").space()
        translateHardExpr(context, ddlBuilder, hardBinaryExpr.rightExpr)
      }
    }
  }

  override fun translateHardRegexExpr(context: Context, ddlBuilder: DdlBuilder, hardRegexExpr: MongoHardRegexExpr): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, hardRegexExpr)) {
      return ddlBuilder
    }

    // NOT LIKE becomes $not wrapped around the positive $regexMatch.
    if (hardRegexExpr.operator == MongoComparisonRegexOperator.NOT_REGEX) {
      val negatedRegexExpr = MongoHardUnaryExpr(
        MongoLogicalUnaryOperator.NOT,
        MongoHardRegexExpr(hardRegexExpr.expr, MongoComparisonRegexOperator.REGEX, hardRegexExpr.pattern)
      )
      return translateHardUnaryExpr(context, ddlBuilder, negatedRegexExpr)
    }

    // $regexMatch takes an object with input and regex; the pattern goes through the LIKE-to-regex
    // conversion in translateStringLiteral.
    return ddlBuilder.inCurly {
      translateHardOperator(context, ddlBuilder, hardRegexExpr.operator)
      ddlBuilder.symbol(":").space().inCurly {
        ddlBuilder.plain("input").symbol(":").space()
        translateHardExpr(context, ddlBuilder, hardRegexExpr.expr)
        ddlBuilder.symbol(",").space()
        ddlBuilder.plain("regex").symbol(":").space()
        translateStringLiteral(context, ddlBuilder, hardRegexExpr.pattern, isRegexPattern = true)
      }
    }
  }

  override fun translateHardUnaryExpr(context: Context, ddlBuilder: DdlBuilder, hardUnaryExpr: MongoHardUnaryExpr): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, hardUnaryExpr)) {
      return ddlBuilder
    }

    if (hardUnaryExpr.operator is MongoArithmeticUnaryOperator) {
      // unary arithmetic is written as a binary expression with zero on the left
      val binaryExpr = MongoHardBinaryExpr(MongoIntegerLiteral(0), castUnaryArithmeticOperatorToBinary(hardUnaryExpr.operator as MongoArithmeticUnaryOperator), hardUnaryExpr.expr)
      return translateHardBinaryExpr(context, ddlBuilder, binaryExpr)
    }

    // Logical NOT and other non-arithmetic unary operators map the operator to a one-element array
    // holding the operand.
    return ddlBuilder.inCurly {
      translateHardOperator(context, ddlBuilder, hardUnaryExpr.operator)
      ddlBuilder.symbol(":").space().inBrackets {
        translateHardExpr(context, ddlBuilder, hardUnaryExpr.expr)
      }
    }
  }

  /**
   * Maps hard-expression operators to aggregation operator names with a dollar prefix. Regex
   * becomes regexMatch here, unlike the simple form, and arithmetic operators are accepted only
   * here. Anything unmapped, NOT_REGEX included, throws UnsupportedOperationException, so negated
   * regex forms must be rewritten before they get here.
   */
  override fun translateHardOperator(context: Context, ddlBuilder: DdlBuilder, operator: MongoOperator): DdlBuilder {
    return ddlBuilder.symbol("\$").plain(
      when (operator) {
        MongoLogicalBinaryOperator.AND -> "and"
        MongoLogicalBinaryOperator.OR -> "or"
        MongoLogicalBinaryOperator.NOR -> "nor"
        MongoLogicalUnaryOperator.NOT -> "not"
        MongoComparisonInOperator.IN -> "in"
        MongoComparisonInOperator.NOT_IN -> "nin"
        MongoComparisonBinaryOperator.NE -> "ne"
        MongoComparisonBinaryOperator.EQ -> "eq"
        MongoComparisonBinaryOperator.GT -> "gt"
        MongoComparisonBinaryOperator.GTE -> "gte"
        MongoComparisonBinaryOperator.LT -> "lt"
        MongoComparisonBinaryOperator.LTE -> "lte"
        MongoComparisonRegexOperator.REGEX -> "regexMatch"
        MongoArithmeticBinaryOperator.PLUS -> "add"
        MongoArithmeticBinaryOperator.MINUS -> "subtract"
        MongoArithmeticBinaryOperator.MUL -> "multiply"
        MongoArithmeticBinaryOperator.DIV -> "divide"
        MongoArithmeticBinaryOperator.MOD -> "mod"
        else -> throw UnsupportedOperationException("unsupported hard operator")
      }
    )
  }

  /**
   * Same inclusive rewriting as the hard form, but built from simple comparisons so the result
   * stays in query-language form.
   */
  override fun translateSimpleBetweenExpr(context: Context, ddlBuilder: DdlBuilder, simpleBetweenExpr: MongoSimpleBetweenExpr): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, simpleBetweenExpr)) {
      return ddlBuilder
    }

    if (simpleBetweenExpr.isNot) {
      val equivalentBetweenExpr = MongoSimpleLogicalBinaryExpr(
        MongoSimpleComparisonBinaryExpr(simpleBetweenExpr.field, MongoComparisonBinaryOperator.LT, simpleBetweenExpr.leftRangeValue),
        MongoLogicalBinaryOperator.OR,
        MongoSimpleComparisonBinaryExpr(simpleBetweenExpr.field, MongoComparisonBinaryOperator.GT, simpleBetweenExpr.rightRangeValue)
      )
      translateSimpleLogicalBinaryExpr(context, ddlBuilder, equivalentBetweenExpr)
    }
    else {
      val equivalentBetweenExpr = MongoSimpleLogicalBinaryExpr(
        MongoSimpleComparisonBinaryExpr(simpleBetweenExpr.field, MongoComparisonBinaryOperator.GTE, simpleBetweenExpr.leftRangeValue),
        MongoLogicalBinaryOperator.AND,
        MongoSimpleComparisonBinaryExpr(simpleBetweenExpr.field, MongoComparisonBinaryOperator.LTE, simpleBetweenExpr.rightRangeValue)
      )
      translateSimpleLogicalBinaryExpr(context, ddlBuilder, equivalentBetweenExpr)
    }

    return ddlBuilder
  }

  /**
   * Query-language logical form: the operator maps to an array of its two simple subexpressions.
   */
  override fun translateSimpleLogicalBinaryExpr(context: Context, ddlBuilder: DdlBuilder, simpleLogicalBinaryExpr: MongoSimpleLogicalBinaryExpr): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, simpleLogicalBinaryExpr)) {
      return ddlBuilder
    }

    return ddlBuilder.inCurly {
      translateSimpleOperator(context, ddlBuilder, simpleLogicalBinaryExpr.operator)
      ddlBuilder.symbol(":").space().inBrackets {
        translateSimpleExpr(context, ddlBuilder, simpleLogicalBinaryExpr.leftSimpleExpr)
        ddlBuilder.symbol(",").space()
        translateSimpleExpr(context, ddlBuilder, simpleLogicalBinaryExpr.rightSimpleExpr)
      }
    }
  }

  /**
   * Query form puts the field first, then an inner document mapping the operator to the value
   * list; NOT_IN maps directly to $nin here, unlike the hard form.
   */
  override fun translateSimpleComparisonInExpr(context: Context, ddlBuilder: DdlBuilder, simpleComparisonInExpr: MongoSimpleComparisonInExpr): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, simpleComparisonInExpr)) {
      return ddlBuilder
    }

    return ddlBuilder.inCurly {
      translateColumnReference(context, ddlBuilder, simpleComparisonInExpr.field)
      ddlBuilder.symbol(":").space().inCurly {
        translateSimpleOperator(context, ddlBuilder, simpleComparisonInExpr.operator)
        ddlBuilder.symbol(":").space()
        translateLiteralList(context, ddlBuilder, simpleComparisonInExpr.values)
      }
    }
  }

  /**
   * Query form: the field maps to an inner document holding the operator and the literal value.
   */
  override fun translateSimpleComparisonBinaryExpr(context: Context, ddlBuilder: DdlBuilder, simpleComparisonBinaryExpr: MongoSimpleComparisonBinaryExpr): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, simpleComparisonBinaryExpr)) {
      return ddlBuilder
    }

    return ddlBuilder.inCurly {
      translateColumnReference(context, ddlBuilder, simpleComparisonBinaryExpr.field)
      ddlBuilder.symbol(":").space().inCurly {
        translateSimpleOperator(context, ddlBuilder, simpleComparisonBinaryExpr.operator)
        ddlBuilder.symbol(":").space()
        translateLiteralExpr(context, ddlBuilder, simpleComparisonBinaryExpr.value)
      }
    }
  }

  override fun translateSimpleComparisonRegexExpr(context: Context, ddlBuilder: DdlBuilder, simpleComparisonRegexExpr: MongoSimpleComparisonRegexExpr): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, simpleComparisonRegexExpr)) {
      return ddlBuilder
    }

    // Shared by both branches below: writes the operator, a colon and the converted pattern.
    val innerTranslateMatchComparisonRegexExpr = { c: Context, b: DdlBuilder, operator: MongoSimpleOperator, pattern: MongoStringLiteral ->
      translateSimpleOperator(c, b, operator)
      ddlBuilder.symbol(":").space()
      translateStringLiteral(c, b, pattern, isRegexPattern = true)
    }

    return ddlBuilder.inCurly {
      translateColumnReference(context, ddlBuilder, simpleComparisonRegexExpr.field)
      ddlBuilder.symbol(":").space().inCurly {
        // NOT LIKE nests $not around a $regex entry inside the field's document.
        if (simpleComparisonRegexExpr.operator == MongoComparisonRegexOperator.NOT_REGEX) {
          translateSimpleOperator(context, ddlBuilder, MongoLogicalUnaryOperator.NOT)
          ddlBuilder.symbol(":").space().inCurly {
            innerTranslateMatchComparisonRegexExpr(context, ddlBuilder, MongoComparisonRegexOperator.REGEX, simpleComparisonRegexExpr.pattern)
          }
        }
        else {
          innerTranslateMatchComparisonRegexExpr(context, ddlBuilder, simpleComparisonRegexExpr.operator, simpleComparisonRegexExpr.pattern)
        }
      }
    }
  }

  /**
   * Operator names for simple expressions; REGEX maps to regex here. Arithmetic operators,
   * NOT_REGEX and anything else unmapped throw UnsupportedOperationException.
   */
  override fun translateSimpleOperator(context: Context, ddlBuilder: DdlBuilder, simpleOperator: MongoSimpleOperator): DdlBuilder {
    return ddlBuilder.symbol("\$").plain(
      when (simpleOperator) {
        MongoLogicalBinaryOperator.AND -> "and"
        MongoLogicalBinaryOperator.OR -> "or"
        MongoLogicalBinaryOperator.NOR -> "nor"
        MongoLogicalUnaryOperator.NOT -> "not"
        MongoComparisonInOperator.IN -> "in"
        MongoComparisonInOperator.NOT_IN -> "nin"
        MongoComparisonBinaryOperator.NE -> "ne"
        MongoComparisonBinaryOperator.EQ -> "eq"
        MongoComparisonBinaryOperator.GT -> "gt"
        MongoComparisonBinaryOperator.GTE -> "gte"
        MongoComparisonBinaryOperator.LT -> "lt"
        MongoComparisonBinaryOperator.LTE -> "lte"
        MongoComparisonRegexOperator.REGEX -> "regex"
        else -> throw UnsupportedOperationException("unsupported simple operator")
      }
    )
  }

  /**
   * A list whose text matches a replacement becomes a reference; otherwise each element is written
   * as a hard expression, separated by commas.
   */
  override fun translateList(context: Context, ddlBuilder: DdlBuilder, list: MongoList): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, list)) {
      return ddlBuilder
    }

    return ddlBuilder.inBrackets {
      translateSequence(context, ddlBuilder, list,
                        { c, b, expr -> translateHardExpr(c, b, expr) },
                        { _, b -> b.plain(",").space() })
    }
  }

  /**
   * Dict entries are written as identifier, colon, hard expression, separated by commas.
   */
  override fun translateDict(context: Context, ddlBuilder: DdlBuilder, dict: MongoDict): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, dict)) {
      return ddlBuilder
    }

    return ddlBuilder.inCurly {
      translateSequence(context, ddlBuilder, dict.toList(),
                        { c, b, pairIdentifierWithLiteralExpr ->
                          translateIdentifier(context, ddlBuilder, pairIdentifierWithLiteralExpr.first)
                          ddlBuilder.symbol(":").space()
                          translateHardExpr(c, b, pairIdentifierWithLiteralExpr.second)
                        },
                        { _, b -> b.plain(",").space() })
    }
  }

  override fun translateFunction(context: Context, ddlBuilder: DdlBuilder, function: MongoFunction): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, function)) {
      return ddlBuilder
    }

    // COUNT is expressed as a sum of ones
    if (function.operator == MongoFunctionOperator.COUNT) {
      return translateFunction(
        context,
        ddlBuilder,
        MongoFunction(true, MongoFunctionOperator.SUM, MongoIdentifier("sum"), MongoSimpleArgumentList(listOf(MongoIntegerLiteral(1L))))
      )
    }
    
    return ddlBuilder.inCurly {
      // Unknown function names are written with decoration off but the dollar prefix on, so a call
      // to foo becomes an entry keyed $foo.
      if (function.operator == MongoFunctionOperator.UNKNOWN) {
        translateIdentifier(context, ddlBuilder, function.callableIdentifier, isArgument = true, isDecorated = false)
      }
      else {
        translateFunctionOperator(context, ddlBuilder, function.operator)
      }
      ddlBuilder.symbol(":").space()

      // requireAdditionalBrackets decides, per operator, whether the argument list is wrapped in
      // an extra inBrackets.
      if (requireAdditionalBrackets(function.operator)) {
        ddlBuilder.inBrackets {
          translateArgumentList(context, ddlBuilder, function.argumentList)
        }
      }
      else {
        translateArgumentList(context, ddlBuilder, function.argumentList)
      }
    }
  }

  /**
   * Maps known function operators to aggregation operator names with a dollar prefix. COUNT is
   * rewritten before reaching here, and UNKNOWN or any unmapped operator throws
   * UnsupportedOperationException.
   */
  override fun translateFunctionOperator(context: Context, ddlBuilder: DdlBuilder, operator: MongoFunctionOperator): DdlBuilder {
    return ddlBuilder.symbol("\$").plain(
      when (operator) {
        MongoFunctionOperator.ABS -> "abs"
        MongoFunctionOperator.ACCUMULATOR -> "accumulator"
        MongoFunctionOperator.ACOS -> "acos"
        MongoFunctionOperator.ACOSH -> "acosh"
        MongoFunctionOperator.ADD -> "add"
        MongoFunctionOperator.ADD_TO_SET -> "addToSet"
        MongoFunctionOperator.ALL_ELEMENTS_TRUE -> "allElementsTrue"
        MongoFunctionOperator.AND -> "and"
        MongoFunctionOperator.ANY_ELEMENT_TRUE -> "anyElementTrue"
        MongoFunctionOperator.ARRAY_ELEM_AT -> "arrayElemAt"
        MongoFunctionOperator.ARRAY_TO_OBJECT -> "arrayToObject"
        MongoFunctionOperator.ASIN -> "asin"
        MongoFunctionOperator.ASINH -> "asinh"
        MongoFunctionOperator.ATAN -> "atan"
        MongoFunctionOperator.ATAN2 -> "atan2"
        MongoFunctionOperator.ATANH -> "atanh"
        MongoFunctionOperator.AVG -> "avg"
        MongoFunctionOperator.BINARY_SIZE -> "binarySize"
        MongoFunctionOperator.BSON_SIZE -> "bsonSize"
        MongoFunctionOperator.CEIL -> "ceil"
        MongoFunctionOperator.CMP -> "cmp"
        MongoFunctionOperator.CONCAT -> "concat"
        MongoFunctionOperator.CONCAT_ARRAYS -> "concatArrays"
        MongoFunctionOperator.COND -> "cond"
        MongoFunctionOperator.CONVERT -> "convert"
        MongoFunctionOperator.COS -> "cos"
        MongoFunctionOperator.DATE_FROM_PARTS -> "dateFromParts"
        MongoFunctionOperator.DATE_TO_PARTS -> "dateToParts"
        MongoFunctionOperator.DATE_FROM_STRING -> "dateFromString"
        MongoFunctionOperator.DATE_TO_STRING -> "dateToString"
        MongoFunctionOperator.DAY_OF_MONTH -> "dayOfMonth"
        MongoFunctionOperator.DAY_OF_WEEK -> "dayOfWeek"
        MongoFunctionOperator.DAY_OF_YEAR -> "dayOfYear"
        MongoFunctionOperator.DEGREES_TO_RADIANS -> "degreesToRadians"
        MongoFunctionOperator.DIVIDE -> "divide"
        MongoFunctionOperator.EQ -> "eq"
        MongoFunctionOperator.EXP -> "exp"
        MongoFunctionOperator.FILTER -> "filter"
        MongoFunctionOperator.FIRST -> "first"
        MongoFunctionOperator.FLOOR -> "floor"
        MongoFunctionOperator.FUNCTION -> "function"
        MongoFunctionOperator.GT -> "gt"
        MongoFunctionOperator.GTE -> "gte"
        MongoFunctionOperator.HOUR -> "hour"
        MongoFunctionOperator.IF_NULL -> "ifNull"
        MongoFunctionOperator.IN -> "in"
        MongoFunctionOperator.INDEX_OF_ARRAY -> "indexOfArray"
        MongoFunctionOperator.INDEX_OF_BYTES -> "indexOfBytes"
        MongoFunctionOperator.INDEX_OF_CP -> "indexOfCP"
        MongoFunctionOperator.IS_ARRAY -> "isArray"
        MongoFunctionOperator.IS_NUMBER -> "isNumber"
        MongoFunctionOperator.ISO_DAY_OF_WEEK -> "isoDayOfWeek"
        MongoFunctionOperator.ISO_WEEK -> "isoWeek"
        MongoFunctionOperator.ISO_WEEK_YEAR -> "isoWeekYear"
        MongoFunctionOperator.LAST -> "last"
        MongoFunctionOperator.LET -> "let"
        MongoFunctionOperator.LITERAL -> "literal"
        MongoFunctionOperator.LN -> "ln"
        MongoFunctionOperator.LOG -> "log"
        MongoFunctionOperator.LOG10 -> "log10"
        MongoFunctionOperator.LT -> "lt"
        MongoFunctionOperator.LTE -> "lte"
        MongoFunctionOperator.LTRIM -> "ltrim"
        MongoFunctionOperator.MAP -> "map"
        MongoFunctionOperator.MAX -> "max"
        MongoFunctionOperator.MERGE_OBJECTS -> "mergeObjects"
        MongoFunctionOperator.META -> "meta"
        MongoFunctionOperator.MIN -> "min"
        MongoFunctionOperator.MILLISECOND -> "millisecond"
        MongoFunctionOperator.MINUTE -> "minute"
        MongoFunctionOperator.MOD -> "mod"
        MongoFunctionOperator.MONTH -> "month"
        MongoFunctionOperator.MULTIPLY -> "multiply"
        MongoFunctionOperator.NE -> "ne"
        MongoFunctionOperator.NOT -> "not"
        MongoFunctionOperator.OBJECT_TO_ARRAY -> "objectToArray"
        MongoFunctionOperator.OR -> "or"
        MongoFunctionOperator.POW -> "pow"
        MongoFunctionOperator.PUSH -> "push"
        MongoFunctionOperator.RADIANS_TO_DEGREES -> "radiansToDegrees"
        MongoFunctionOperator.RANGE -> "range"
        MongoFunctionOperator.REDUCE -> "reduce"
        MongoFunctionOperator.REGEX_FIND -> "regexFind"
        MongoFunctionOperator.REGEX_FIND_ALL -> "regexFindAll"
        MongoFunctionOperator.REGEX_MATCH -> "regexMatch"
        MongoFunctionOperator.REPLACE_ONE -> "replaceOne"
        MongoFunctionOperator.REPLACE_ALL -> "replaceAll"
        MongoFunctionOperator.REVERSE_ARRAY -> "reverseArray"
        MongoFunctionOperator.ROUND -> "round"
        MongoFunctionOperator.RTRIM -> "rtrim"
        MongoFunctionOperator.SECOND -> "second"
        MongoFunctionOperator.SET_DIFFERENCE -> "setDifference"
        MongoFunctionOperator.SET_EQUALS -> "setEquals"
        MongoFunctionOperator.SET_INTERSECTION -> "setIntersection"
        MongoFunctionOperator.SET_IS_SUBSET -> "setIsSubset"
        MongoFunctionOperator.SET_UNION -> "setUnion"
        MongoFunctionOperator.SIZE -> "size"
        MongoFunctionOperator.SIN -> "sin"
        MongoFunctionOperator.SLICE -> "slice"
        MongoFunctionOperator.SPLIT -> "split"
        MongoFunctionOperator.SQRT -> "sqrt"
        MongoFunctionOperator.STD_DEV_POP -> "stdDevPop"
        MongoFunctionOperator.STD_DEV_SAMP -> "stdDevSamp"
        MongoFunctionOperator.STRCASECMP -> "strcasecmp"
        MongoFunctionOperator.STR_LEN_BYTES -> "strLenBytes"
        MongoFunctionOperator.STR_LEN_CP -> "strLenCP"
        MongoFunctionOperator.SUBSTR -> "substr"
        MongoFunctionOperator.SUBSTR_BYTES -> "substrBytes"
        MongoFunctionOperator.SUBSTR_CP -> "substrCP"
        MongoFunctionOperator.SUBTRACT -> "subtract"
        MongoFunctionOperator.SUM -> "sum"
        MongoFunctionOperator.SWITCH -> "switch"
        MongoFunctionOperator.TAN -> "tan"
        MongoFunctionOperator.TO_BOOL -> "toBool"
        MongoFunctionOperator.TO_DATE -> "toDate"
        MongoFunctionOperator.TO_DECIMAL -> "toDecimal"
        MongoFunctionOperator.TO_DOUBLE -> "toDouble"
        MongoFunctionOperator.TO_INT -> "toInt"
        MongoFunctionOperator.TO_LONG -> "toLong"
        MongoFunctionOperator.TO_OBJECT_ID -> "toObjectId"
        MongoFunctionOperator.TO_STRING -> "toString"
        MongoFunctionOperator.TO_LOWER -> "toLower"
        MongoFunctionOperator.TO_UPPER -> "toUpper"
        MongoFunctionOperator.TRIM -> "trim"
        MongoFunctionOperator.TRUNC -> "trunc"
        MongoFunctionOperator.TYPE -> "type"
        MongoFunctionOperator.WEEK -> "week"
        MongoFunctionOperator.YEAR -> "year"
        MongoFunctionOperator.ZIP -> "zip"
        else -> throw UnsupportedOperationException("unsupported function operator")
      }
    )
  }

  /**
   * A single argument is written bare; any other count, zero included, is written as an array. One
   * argument x gives x, two give [a, b], none gives [].
   */
  override fun translateSimpleArgumentList(context: Context, ddlBuilder: DdlBuilder, argumentList: MongoSimpleArgumentList): DdlBuilder {
    return if (argumentList.arguments.size == 1)
             translateSimpleArgument(context, ddlBuilder, argumentList.arguments[0])
           else
             ddlBuilder.inBrackets {
               translateSequence(context, ddlBuilder, argumentList.arguments,
                                 { c, b, simpleArgument -> translateSimpleArgument(c, b, simpleArgument) },
                                 { _, b -> b.plain(",").space() })
             }
  }

  /**
   * Named arguments form one document of name: expression entries.
   */
  override fun translateNamedArgumentList(context: Context, ddlBuilder: DdlBuilder, argumentList: MongoNamedArgumentList): DdlBuilder {
    return ddlBuilder.inCurly {
      translateSequence(context, ddlBuilder, argumentList.arguments,
                        { c, b, namedArgument -> translateNamedArgument(c, b, namedArgument) },
                        { _, b -> b.plain(",").space() })
    }
  }

  override fun translateSimpleArgument(context: Context, ddlBuilder: DdlBuilder, argument: IMongoHardExpr): DdlBuilder {
    return translateHardExpr(context, ddlBuilder, argument)
  }

  override fun translateNamedArgument(context: Context, ddlBuilder: DdlBuilder, argument: MongoNamedArgument): DdlBuilder {
    // Argument names are written undecorated.
    translateIdentifier(context, ddlBuilder, argument.identifier, isDecorated = false)
    ddlBuilder.symbol(":").space()

    return translateHardExpr(context, ddlBuilder, argument.expr)
  }

  override fun translateLiteralConstructed(context: Context, ddlBuilder: DdlBuilder, literalConstructed: MongoLiteralConstructed): DdlBuilder {
    // In JavaScript, Date called without new returns a string rather than a Date object, so Date
    // keeps the form it was written in; every other constructor always gets new.
    if (literalConstructed.withNew || literalConstructed.operator != MongoConstructorOperator.DATE) {
      ddlBuilder.plain("new").space()
    }

    // Unknown constructors are written by their own callable name, undecorated.
    if (literalConstructed.operator == MongoConstructorOperator.UNKNOWN) {
      translateIdentifier(context, ddlBuilder, literalConstructed.callableIdentifier, isDecorated = false)
    }
    else {
      translateConstructorOperator(context, ddlBuilder, literalConstructed.operator)
    }

    return ddlBuilder.inParenth {
      translateConstructorArgumentList(context, ddlBuilder, literalConstructed.argumentList)
    }
  }

  /**
   * Maps constructor operators to shell constructor names; UNKNOWN and anything unmapped throw
   * UnsupportedOperationException.
   */
  override fun translateConstructorOperator(context: Context, ddlBuilder: DdlBuilder, constructorOperator: MongoConstructorOperator): DdlBuilder {
    return ddlBuilder.plain(
      when (constructorOperator) {
        MongoConstructorOperator.BIN_DATA -> "BinData"
        MongoConstructorOperator.HEX_DATA -> "HexData"
        MongoConstructorOperator.UUID -> "UUID"
        MongoConstructorOperator.MD5 -> "MD5"
        MongoConstructorOperator.OBJECT_ID -> "ObjectId"
        MongoConstructorOperator.DATE -> "Date"
        MongoConstructorOperator.ISO_DATE -> "ISODate"
        MongoConstructorOperator.CODE -> "Code"
        MongoConstructorOperator.DBREF -> "DBRef"
        MongoConstructorOperator.REG_EXP -> "RegExp"
        MongoConstructorOperator.NUMBER_INT -> "NumberInt"
        MongoConstructorOperator.NUMBER_LONG -> "NumberLong"
        MongoConstructorOperator.NUMBER_DECIMAL -> "NumberDecimal"
        MongoConstructorOperator.TIMESTAMP -> "Timestamp"
        MongoConstructorOperator.MIN_KEY -> "MinKey"
        MongoConstructorOperator.MAX_KEY -> "MaxKey"
        else -> throw UnsupportedOperationException("incorrect constructor operator")
      }
    )
  }

  /**
   * Arguments go inside the parentheses opened by translateLiteralConstructed, separated by
   * commas; each is a hard expression.
   */
  override fun translateConstructorArgumentList(context: Context, ddlBuilder: DdlBuilder, argumentList: MongoConstructorArgumentList): DdlBuilder {
    return translateSequence(context, ddlBuilder, argumentList.arguments,
                             { c, b, simpleArgument -> translateSimpleArgument(c, b, simpleArgument) },
                             { _, b -> b.plain(",").space() })
  }

  /**
   * Literal lists and dicts reuse the general list and dict translation, including its replacement
   * lookup.
   */
  override fun translateLiteralList(context: Context, ddlBuilder: DdlBuilder, literalList: MongoLiteralList): DdlBuilder {
    return translateList(context, ddlBuilder, literalList)
  }

  override fun translateLiteralDict(context: Context, ddlBuilder: DdlBuilder, literalDict: MongoLiteralDict): DdlBuilder {
    return translateDict(context, ddlBuilder, literalDict)
  }

  /**
   * Symbols for literal arithmetic; unary and binary plus and minus share the same text, and any
   * other operator throws.
   */
  override fun translateLiteralOperator(context: Context, ddlBuilder: DdlBuilder, literalOperator: MongoLiteralOperator): DdlBuilder {
    return ddlBuilder.plain(when (literalOperator) {
                              MongoArithmeticBinaryOperator.PLUS -> "+"
                              MongoArithmeticBinaryOperator.MINUS -> "-"
                              MongoArithmeticBinaryOperator.MUL -> "*"
                              MongoArithmeticBinaryOperator.DIV -> "/"
                              MongoArithmeticBinaryOperator.MOD -> "%"
                              MongoArithmeticUnaryOperator.PLUS -> "+"
                              MongoArithmeticUnaryOperator.MINUS -> "-"
                              else -> throw UnsupportedOperationException("incorrect literal operator")
                            })
  }

  /**
   * Nested unary or binary literal expressions get parentheses, so the tree's grouping survives
   * without precedence rules: (1 + 2) * 3 keeps its parentheses, and 1 + 2 * 3 built as 1 + (2 *
   * 3) prints them too.
   */
  private fun translateLiteralExprWithParenthsWrapper(context: Context, ddlBuilder: DdlBuilder, literalExpr: IMongoLiteralExpr): DdlBuilder {
    if (literalExpr is MongoLiteralUnaryExpr || literalExpr is MongoLiteralBinaryExpr) {
      return ddlBuilder.inParenth {
        translateLiteralExpr(context, ddlBuilder, literalExpr)
      }
    }

    return translateLiteralExpr(context, ddlBuilder, literalExpr)
  }

  /**
   * Operands are cast to IMongoLiteralExpr, so a non-literal operand in the tree throws
   * ClassCastException here.
   */
  override fun translateLiteralBinaryExpr(context: Context, ddlBuilder: DdlBuilder, literalBinaryExpr: MongoLiteralBinaryExpr): DdlBuilder {
    translateLiteralExprWithParenthsWrapper(context, ddlBuilder, literalBinaryExpr.leftValue as IMongoLiteralExpr)
    ddlBuilder.space()
    translateLiteralOperator(context, ddlBuilder, literalBinaryExpr.operator as MongoLiteralOperator)
    ddlBuilder.space()
    translateLiteralExprWithParenthsWrapper(context, ddlBuilder, literalBinaryExpr.rightValue as IMongoLiteralExpr)
    return ddlBuilder
  }

  /**
   * No space between sign and operand: -x, or -(1 + 2) for a nested expression.
   */
  override fun translateLiteralUnaryExpr(context: Context, ddlBuilder: DdlBuilder, literalUnaryExpr: MongoLiteralUnaryExpr): DdlBuilder {
    translateLiteralOperator(context, ddlBuilder, literalUnaryExpr.operator as MongoLiteralOperator)
    translateLiteralExprWithParenthsWrapper(context, ddlBuilder, literalUnaryExpr.value as IMongoLiteralExpr)
    return ddlBuilder
  }

  override fun translateIntegerLiteral(context: Context, ddlBuilder: DdlBuilder, integerLiteral: MongoIntegerLiteral): DdlBuilder {
    // Negative values are parenthesized, so that 3 - (-5) never prints as 3 - -5 and a unary minus
    // before the value does not merge into --5.
    if (integerLiteral.intValue >= 0) {
      return ddlBuilder.literal(integerLiteral.intValue.toString())
    }

    return ddlBuilder.inParenth {
      ddlBuilder.literal(integerLiteral.intValue.toString())
    }
  }

  override fun translateRealLiteral(context: Context, ddlBuilder: DdlBuilder, realLiteral: MongoRealLiteral): DdlBuilder {
    // Same rule as integers; -0.0 < 0.0 is false, so negative zero prints bare, as does NaN.
    if (realLiteral.realValue < 0.0) {
      return ddlBuilder.inParenth {
        ddlBuilder.literal(realLiteral.realValue.toString())
      }
    }

    return ddlBuilder.literal(realLiteral.realValue.toString())
  }

  override fun translateBooleanLiteral(context: Context, ddlBuilder: DdlBuilder, booleanLiteral: MongoBooleanLiteral): DdlBuilder {
    return ddlBuilder.literal(if (booleanLiteral.isTrue) "true" else "false")
  }

  /**
   * null, NaN and Infinity are written as their JavaScript literal spellings.
   */
  override fun translateNullLiteral(context: Context, ddlBuilder: DdlBuilder, doubleLiteral: MongoNullLiteral): DdlBuilder {
    return ddlBuilder.literal("null")
  }

  override fun translateNanLiteral(context: Context, ddlBuilder: DdlBuilder, nanLiteral: MongoNanLiteral): DdlBuilder {
    return ddlBuilder.literal("NaN")
  }

  override fun translateInfinityLiteral(context: Context, ddlBuilder: DdlBuilder, infinityLiteral: MongoInfinityLiteral): DdlBuilder {
    return ddlBuilder.literal("Infinity")
  }

  override fun translateStringLiteral(context: Context, ddlBuilder: DdlBuilder, stringLiteral: MongoStringLiteral, isRegexPattern: Boolean): DdlBuilder {
    // converts an SQL LIKE pattern into a regular expression literal
    if (isRegexPattern && stringLiteral.text.isNotEmpty()) {
      // The first character is taken as the quote and removed from both ends: 'abc%' gives abc%.
      val quote = stringLiteral.text.first().toString()
      var text = stringLiteral.text.removePrefix(quote).removeSuffix(quote)
      // Leading percent signs are dropped; without one the match is anchored with ^. Trailing
      // percent signs are handled the same way with the $ anchor. 'abc%' gives ^abc, and '%a_c'
      // gives a_c$.
      text =
        if (text.startsWith("%")) {
          while (text.startsWith("%")) {
            text = text.removePrefix("%")
          }
          text
        }
        else {
          "^$text"
        }
      text =
        if (text.endsWith("%")) {
          while (text.endsWith("%")) {
            text = text.removeSuffix("%")
          }
          text
        }
        else {
          "$text\$"
        }

      // Remaining % and _ inside the text become .* and ., and the result is written between
      // slashes: 'a%b_c' gives /^a.*b.c$/.
      val regexpText = text.replace("%", ".*").replace("_", ".")
      return ddlBuilder.literal("/$regexpText/")
    }

    // Non-pattern strings, and pattern literals with empty text, are written unchanged, quotes
    // included.
    return ddlBuilder.literal(stringLiteral.text)
  }

  /**
   * Writes .getSiblingDB(db) only when the reference names a database, then .getCollection(table),
   * both appended after the leading db.
   */
  override fun translateRootTableReference(context: Context, ddlBuilder: DdlBuilder, tableReference: MongoTableReference): DdlBuilder {
    if (tableReference.dbIdentifier != null) {
      ddlBuilder.symbol(".").plain("getSiblingDB").inParenth {
        translateIdentifier(context, ddlBuilder, tableReference.dbIdentifier)
      }
    }

    ddlBuilder.symbol(".").plain("getCollection").inParenth {
      translateIdentifier(context, ddlBuilder, tableReference.tableIdentifier)
    }

    // Records the name that join nesting and qualified-column paths use;
    // translateRootAliasedTableReference overrides it afterwards for aliased references.
    context.mainCollectionName = tableReference.nameIdentifier().name
    return ddlBuilder
  }

  /**
   * Resolution order: scope replacement first, then a qualifier naming a registered collection
   * gives collection.column, otherwise the bare column name with any qualifier dropped. After
   * joining as o, o.total written as an argument becomes $o.total.
   */
  override fun translateColumnReference(context: Context, ddlBuilder: DdlBuilder, columnReference: MongoColumnReference, isArgument: Boolean): DdlBuilder {
    if (tryTranslateWithScopeExprReplacement(context, ddlBuilder, columnReference, isArgument)) {
      return ddlBuilder
    }

    if (columnReference.tableIdentifier != null &&
        columnReference.tableIdentifier.name in context.scopeCollectionNames) {
      val fullIdentifier = MongoIdentifier("${columnReference.tableIdentifier.name}.${columnReference.columnIdentifier.name}")
      return translateIdentifier(context, ddlBuilder, fullIdentifier, isArgument)
    }

    return translateIdentifier(context, ddlBuilder, columnReference.columnIdentifier, isArgument)
  }

  /**
   * isArgument prefixes one dollar sign, so price becomes $price. Decoration is applied
   * afterwards, through the PLAIN string-literal decorator for MongoDB, and sees the prefixed
   * name. The result is written as a literal.
   */
  override fun translateIdentifier(context: Context, ddlBuilder: DdlBuilder, identifier: MongoIdentifier, isArgument: Boolean, isDecorated: Boolean): DdlBuilder {
    var name = identifier.name
    name = if (isArgument) "$$name" else name
    name = if (isDecorated) DbImplUtilCore.StringLiteralDecorator.PLAIN.decorate(name, dbms) else name

    return ddlBuilder.literal(name)
  }
}
