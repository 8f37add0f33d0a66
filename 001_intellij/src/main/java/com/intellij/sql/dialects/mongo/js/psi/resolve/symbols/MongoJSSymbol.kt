/*
 * Base for resolvable symbols, each with a name, a kind and a type. It has no source and is valid
 * unless a subclass overrides these. Built-in top-level functions come from a resource that is
 * parsed once, on first lookup.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.symbols

import com.intellij.database.model.ObjectKind
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.mongo.js.psi.resolve.types.MongoJSType

abstract class MongoJSSymbol(val name: String) {

    companion object {
        /**
         * The resource is read on first access only; if it cannot be opened, the map stays empty.
         */
        private val topLevelSymbolsMap: Map<String, MongoJSSymbol> by lazy {
            loadMethods(MongoJSMethod::class.java, "top-level-functions.txt")
        }

        fun getTopLevelSymbol(name: String): MongoJSSymbol? {
            return topLevelSymbolsMap[name]
        }

        fun getTopLevelSymbols(): Collection<MongoJSSymbol> {
            return topLevelSymbolsMap.values
        }
    }

    open val source: PsiElement?
        get() = null

    open val isValid: Boolean
        get() = true

    abstract val kind: ObjectKind

    abstract val type: MongoJSType
}
