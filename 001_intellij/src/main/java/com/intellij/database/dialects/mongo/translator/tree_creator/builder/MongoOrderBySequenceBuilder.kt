/*
 * Assembles an ORDER BY node from a stream of calls: expr opens a new term builder at the end of a
 * list, order sets the direction of the latest term, and build converts every term, in call order,
 * into one MongoOrderBy. A term's expr must be given before its order, since a direction sent
 * earlier lands on the previous term or is dropped.
 */
package com.intellij.database.dialects.mongo.translator.tree_creator.builder

import com.intellij.database.dialects.mongo.translator.MongoToDatabaseScriptTranslator
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoOrderBy
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoOrderByExpr
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlOrderByClause

class MongoOrderBySequenceBuilder (
    val o: SqlOrderByClause,
    val root: SqlElement,
) : IMongoOrderBySequenceBuilder {
    private var orderByExprsBuilderSequence = mutableListOf<MongoOrderByExpressionBuilder>()
    override fun build(): MongoOrderBy {
        return MongoOrderBy(orderByExprsBuilderSequence.map(MongoOrderByExpressionBuilder::build))
    }

    override fun expr(v: IMongoHardExpr): MongoOrderBySequenceBuilder {
        // Each expr starts a new term; for "a DESC, b" the calls expr(a), order("DESC"), expr(b)
        // give two terms, and the second is ascending by default.
        orderByExprsBuilderSequence.add(MongoOrderByExpressionBuilderImpl(o, root))
        orderByExprsBuilderSequence.last().expr(v)
        return this
    }

    override fun order(v: String): MongoOrderBySequenceBuilder {
        // With no term yet the direction is silently ignored; a second order on the same term
        // overwrites the first.
        if (orderByExprsBuilderSequence.isNotEmpty()) {
            orderByExprsBuilderSequence.last().order(v)
        }
        return this
    }

    companion object {
        interface MongoOrderByExpressionBuilder: IMongoBuilder {
            fun build(): MongoOrderByExpr
            fun expr(v: IMongoHardExpr): MongoOrderByExpressionBuilder
            fun order(v: String): MongoOrderByExpressionBuilder
        }

        class MongoOrderByExpressionBuilderImpl (
            val o: SqlOrderByClause,
            val root: com.intellij.sql.psi.SqlElement
        ): MongoOrderByExpressionBuilder {
            private var expr: IMongoHardExpr? = null
            /**
             * Ascending unless order("DESC") is called.
             */
            private var isAscending: Boolean = true

            override fun build(): MongoOrderByExpr {
                return MongoOrderByExpr(
                    expr = expr ?: throw MongoToDatabaseScriptTranslator.createTranslationPSIStructureException(o, root),
                    isAscending = isAscending
                )
            }

            override fun expr(v: IMongoHardExpr): MongoOrderByExpressionBuilderImpl {
                expr = v
                return this
            }

            override fun order(v: String): MongoOrderByExpressionBuilderImpl {
                // Case-sensitive: only the exact strings ASC and DESC pass, so "asc" throws the
                // translation exception.
                if (v != "ASC" && v != "DESC")
                    throw MongoToDatabaseScriptTranslator.createTranslationPSIStructureException(o, root)
                this.isAscending = v == "ASC"
                return this
            }
        }
    }
}
