/*
 * Builds a field name from an SQL reference and prefixes it with a qualifier when one was set:
 * qualifier "t" and identifier "age" give "t.age", while with no qualifier the identifier object
 * is returned unchanged.
 */
package com.intellij.database.dialects.mongo.translator.tree_creator.builder

import com.intellij.database.dialects.mongo.translator.MongoToDatabaseScriptTranslator
import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlReferenceExpression

class MongoReferenceBuilder (
    val o: SqlReferenceExpression,
    val root: SqlElement,
): IMongoReferenceBuilder {
    private var referenceIdentifier: MongoIdentifier? = null
    private var identifier: MongoIdentifier? = null

    override fun build(): MongoIdentifier {
        // The identifier is required; without it build throws a translation exception tied to o
        // and root.
        val field = identifier ?: throw MongoToDatabaseScriptTranslator.createTranslationPSIStructureException(o, root)
        val ref = referenceIdentifier
        return ref?.let { MongoIdentifier("${it.name}.${field.name}") } ?: field
    }

    override fun referenceIdentifier(v: MongoIdentifier): MongoReferenceBuilder {
        referenceIdentifier = v
        return this
    }

    override fun identifier(v: MongoIdentifier): MongoReferenceBuilder {
        identifier = v
        return this
    }
}
