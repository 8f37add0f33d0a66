/*
 * Exposes the columns of a database table as fields looked up by name. The field map is built from
 * the column children of the source element and cached on that element, with the database facade
 * as the cache dependency. getField and getFields therefore read one shared map until the cache is
 * recomputed.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.symbols

import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbColumn
import com.intellij.database.psi.DbElement
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.psi.DbTable
import com.intellij.psi.PsiElement
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.sql.dialects.mongo.js.psi.resolve.types.MongoJSType

class MongoJSCollection(name: String, source: PsiElement) : MongoJSPsiSymbol(name, source) {

    companion object {
        /**
         * Each column's name becomes the key for a field symbol that keeps the column as its
         * source; any non-model element yields no fields.
         */
        private fun computeFieldMap(source: PsiElement): Map<String, MongoJSField> {
            return when (source) {
                is DbElement -> source.getDasChildren(null).filter(DbColumn::class.java).toMap(
                    { it.name },
                    { MongoJSField(it.name, it) }
                )
                else -> emptyMap()
            }
        }
    }

    override val kind: ObjectKind
        get() = ObjectKind.TABLE

    override val type: MongoJSType
        get() = MongoJSType.COLLECTION

    private val fieldMap: Map<String, MongoJSField>
        get() {
            // A symbol with no source, or whose source is not a table, offers no fields and never
            // touches the cache.
            val source = source ?: return emptyMap()

            if (source !is DbTable) {
                return emptyMap()
            }

            // The cache is stored on the table element itself, so collection symbols built over
            // the same table reuse the same map.
            return CachedValuesManager.getCachedValue(source) {
                val map = computeFieldMap(source)
                CachedValueProvider.Result(map, DbPsiFacade.getInstance(source.project))
            }
        }

    fun getField(name: String): MongoJSField? {
        return fieldMap[name]
    }

    fun getFields(): Collection<MongoJSField> = fieldMap.values
}
