/*
 * Assembles a MongoSelectTargetWithAlias from an SQL AS expression, with the expression and the
 * alias set through chained calls before build. build needs both parts. It checks expr first and
 * throws a PSI structure exception for the first part still missing. A bad alias is rejected as
 * soon as it is set, not in build.
 */
package com.intellij.database.dialects.mongo.translator.tree_creator.builder

import com.intellij.database.DatabaseBundle
import com.intellij.database.dialects.mongo.translator.MongoToDatabaseScriptTranslator
import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoSelectTargetWithAlias
import com.intellij.sql.psi.SqlAsExpression
import com.intellij.sql.psi.SqlElement

class MongoSelectTargetWithAliasBuilder(
  val o: SqlAsExpression,
  val root: SqlElement,
) : IMongoSelectTargetWithAliasBuilder {
  private var expr: IMongoHardExpr? = null
  /**
   * Stays null until alias succeeds, so a rejected alias leaves the builder unable to build.
   */
  private var alias: MongoIdentifier? = null


  override fun build(): MongoSelectTargetWithAlias {
    return MongoSelectTargetWithAlias(expr ?: throw MongoToDatabaseScriptTranslator.createTranslationPSIStructureException(o, root),
                                             alias ?: throw MongoToDatabaseScriptTranslator.createTranslationPSIStructureException(o, root))
  }

  override fun expr(v: IMongoHardExpr): IMongoSelectTargetWithAliasBuilder = apply {
    expr = v
  }

  override fun alias(v: MongoIdentifier): MongoSelectTargetWithAliasBuilder = apply {
    // For example, "a.b" is refused with a translation exception tied to o, and the previous
    // alias, if any, is kept.
    if (v.name.contains('.')) {
      throw MongoToDatabaseScriptTranslator.createTranslationException(DatabaseBundle.message("MongoTranslator.errors.aliases.can.not.contain.dots"), o, root)
    }
    alias = v
  }
}
