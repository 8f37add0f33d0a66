/*
 * Collects the ALL/DISTINCT option and the select targets of an SQL select clause and turns them
 * into a MongoSelectTargetList. option and selectTarget change the builder's state and return the
 * builder for chaining, and build reads that state once it is all set. build rejects target lists
 * whose output column names collide. Errors are thrown as translation exceptions tied to the
 * clause o and the root element.
 */
package com.intellij.database.dialects.mongo.translator.tree_creator.builder

import com.intellij.database.DatabaseBundle
import com.intellij.database.dialects.mongo.translator.MongoColumnReference
import com.intellij.database.dialects.mongo.translator.MongoToDatabaseScriptTranslator
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr
import com.intellij.database.dialects.mongo.translator.tree.query.select.IMongoSelectTarget
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoSelectTargetList
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoSelectTargetWithAlias
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlSelectClause

class MongoSelectTargetListBuilder(
  val o: SqlSelectClause,
  val root: SqlElement,
) : IMongoSelectTargetListBuilder {
  private var isDistinct = false
  private var selectTargets: MutableList<IMongoSelectTarget> = mutableListOf()


  override fun build(): MongoSelectTargetList {
    // Each target's output name is its alias name, its field name, or its expression text from
    // exprText(true); any other kind of target yields no name and is left out of the duplicate
    // check.
    val finalColumnNames = selectTargets.mapNotNull {
      when (it) {
        is MongoSelectTargetWithAlias -> it.alias.name
        is MongoColumnReference -> it.fieldIdentifier.name
        is IMongoHardExpr -> it.exprText(true)
        else -> null
      }
    }
    // Example: targets a, b AS a and c give the names [a, a, c], so groupBy finds "a" twice and
    // the exception message lists 'a'.
    val duplicateFinalColumnNames = finalColumnNames.groupBy { it }.filter { it.value.size > 1 }.map { it.key }
    if (duplicateFinalColumnNames.isNotEmpty()) {
      val quotedDuplicateFinalColumnNames = duplicateFinalColumnNames.joinToString(", ") { """'$it'""" }
      throw MongoToDatabaseScriptTranslator.createTranslationException(
        DatabaseBundle.message("MongoTranslator.errors.duplicate.names.for.select.targets.are.not.allowed", quotedDuplicateFinalColumnNames), o, root
      )
    }

    // An empty target list is passed on as null rather than as an empty list.
    return MongoSelectTargetList(isDistinct, if (selectTargets.isNotEmpty()) selectTargets else null)
  }

  override fun option(v: String): MongoSelectTargetListBuilder = apply {
    // Only the exact upper-case strings are accepted, and a later call overrides the flag set by
    // an earlier one.
    if (v == "ALL" || v == "DISTINCT") {
      isDistinct = v == "DISTINCT"
    }
    else {
      throw MongoToDatabaseScriptTranslator.createTranslationException(DatabaseBundle.message("MongoTranslator.errors.select.option.0.is.unsupported", v), o, root)
    }
  }

  override fun selectTarget(v: IMongoSelectTarget): MongoSelectTargetListBuilder = apply {
    selectTargets.add(v)
  }
}
