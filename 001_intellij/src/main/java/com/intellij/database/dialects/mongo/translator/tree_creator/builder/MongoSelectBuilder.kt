/*
 * Collects the clauses of one SELECT query and combines them into a MongoSelect. Each setter
 * stores its value, replaces any earlier one and returns the builder, so calls chain in any order.
 * build requires the target list and FROM clause and throws a translation exception tied to o and
 * root if either is missing. Every other clause stays null when never set and is passed on as
 * null.
 */
package com.intellij.database.dialects.mongo.translator.tree_creator.builder

import com.intellij.database.dialects.mongo.translator.MongoToDatabaseScriptTranslator
import com.intellij.database.dialects.mongo.translator.tree.expression.function.IMongoFunction
import com.intellij.database.dialects.mongo.translator.tree.query.MongoLimit
import com.intellij.database.dialects.mongo.translator.tree.query.MongoOffset
import com.intellij.database.dialects.mongo.translator.tree.query.MongoWhere
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoFrom
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoGroupBy
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoHaving
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoOrderBy
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoSelect
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoSelectTargetList
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlQueryExpression

class MongoSelectBuilder (
    val o: SqlQueryExpression,
    val root: SqlElement,
) : IMongoSelectBuilder {
    private var selectTargetList: MongoSelectTargetList? = null
    private var from: MongoFrom? = null
    private var where: MongoWhere? = null
    private var groupBy: MongoGroupBy? = null
    private var having: MongoHaving? = null
    private var orderBy: MongoOrderBy? = null
    private var limit: MongoLimit? = null
    private var offset: MongoOffset? = null
    /**
     * Left null, not an empty list, when no aggregation calls were supplied.
     */
    private var aggregationCalls: List<IMongoFunction>? = null

    /**
     * Can be called repeatedly; each call builds a new MongoSelect from the current field values,
     * so later setters affect only later builds.
     */
    override fun build(): MongoSelect {
        return MongoSelect(
            selectTargetList = selectTargetList ?: throw MongoToDatabaseScriptTranslator.createTranslationPSIStructureException(
                o,
                root
            ),
            from = from ?: throw MongoToDatabaseScriptTranslator.createTranslationPSIStructureException(o, root),
            where = where,
            groupBy = groupBy,
            having = having,
            orderBy = orderBy,
            limit = limit,
            offset = offset,
            aggregationCalls = aggregationCalls,
        )
    }

    /**
     * Like every setter here, a second call overwrites the previous value rather than merging with
     * it.
     */
    override fun selectTargetList(v: MongoSelectTargetList): MongoSelectBuilder {
        selectTargetList = v
        return this
    }

    override fun from(v: MongoFrom): MongoSelectBuilder {
        from = v
        return this
    }

    override fun where(v: MongoWhere): MongoSelectBuilder {
        where = v
        return this
    }

    override fun groupBy(v: MongoGroupBy): MongoSelectBuilder {
        groupBy = v
        return this
    }

    override fun having(v: MongoHaving): MongoSelectBuilder {
        having = v
        return this
    }

    override fun orderBy(v: MongoOrderBy): MongoSelectBuilder {
        orderBy = v
        return this
    }

    override fun limit(v: MongoLimit): MongoSelectBuilder {
        limit = v
        return this
    }

    /**
     * Offset and limit are held separately, and build passes each through unchanged, including
     * null when unset.
     */
    override fun offset(v: MongoOffset): MongoSelectBuilder {
        offset = v
        return this
    }

    /**
     * Replaces any earlier list as a whole; repeated calls are not appended to one another.
     */
    override fun aggregationCalls(v: List<IMongoFunction>): MongoSelectBuilder {
        aggregationCalls = v
        return this
    }
}
