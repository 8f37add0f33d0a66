/*
 * Resolves the collections of a database by name. When the source is a database model element,
 * each table child becomes a collection symbol. Otherwise a helper found for the source builds the
 * map, and an element with no helper gets an empty map. The result is cached on the source with
 * the database facade as dependency, so getCollection and getCollections share one map.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.symbols

import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbElement
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.psi.DbTable
import com.intellij.psi.PsiElement
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.types.MongoJSType

class MongoJSDatabase(name: String, source: PsiElement) : MongoJSPsiSymbol(name, source) {

    companion object {
        private fun computeCollectionMap(source: PsiElement): Map<String, MongoJSCollection> {
            return when (source) {
                is DbElement -> source.getDasChildren(null).filter(DbTable::class.java).toMap(
                    { it.name },
                    { MongoJSCollection(it.name, it) }
                )
                else -> {
                    // The helper covers sources that are not database model elements; a missing
                    // helper, or a null result from it, leaves the database with no collections.
                    val helper = source.getMongoHelper()
                    helper?.buildDatabaseCollection(source) ?: emptyMap()
                }
            }
        }
    }

    override val kind: ObjectKind
        get() = ObjectKind.DATABASE

    override val type: MongoJSType
        get() = MongoJSType.DATABASE

    private val collectionMap: Map<String, MongoJSCollection>
        get() {
            // Unlike the collection symbol, any kind of source is accepted here, because
            // computeCollectionMap also handles non-model elements.
            val source = source ?: return emptyMap()

            return CachedValuesManager.getCachedValue(source) {
                val map = computeCollectionMap(source)
                CachedValueProvider.Result(map, DbPsiFacade.getInstance(source.project))
            }
        }

    /**
     * Returns null when no collection has that name, including when the symbol has no source.
     */
    fun getCollection(name: String): MongoJSCollection? {
        return collectionMap[name]
    }

    fun getCollections(): Collection<MongoJSCollection> {
        return collectionMap.values
    }
}
