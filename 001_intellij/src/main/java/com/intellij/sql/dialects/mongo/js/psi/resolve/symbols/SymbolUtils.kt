/*
 * Parses dialect resource files into symbol and operator maps keyed by name, keeping file order. A
 * method line holds an optional parent and dot, a function name, a parenthesised list of argument
 * scopes, an optional colon with a return type and an optional bracketed flag list. Lines that
 * carry a parent become members of an object symbol stored under that parent's name.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.symbols

import com.intellij.sql.dialects.SqlDialectImplUtilCore
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSExpressionContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.types.MongoJSType

fun loadMethods(contextClass: Class<*>, filePath: String): Map<String, MongoJSSymbol> {
    // A resource that cannot be opened yields an empty map instead of an error.
    val stream = SqlDialectImplUtilCore.openDialectResource(contextClass, filePath) ?: return emptyMap()
    val map = LinkedHashMap<String, MongoJSSymbol>()
    stream.reader().useLines { lines ->
        lines.forEach { line ->
            val lParensIndex = line.indexOf('(')
            // The asserts check the line format only when JVM assertions are enabled.
            assert(lParensIndex >= 0)

            val functionSignature = line.substring(0, lParensIndex)
            val dotIndex = functionSignature.indexOf('.')
            val functionName = when {
                // The dot is searched only before the parenthesis, so a line a.f(x) gives name f
                // and parent a; a line f(x) gives name f and no parent.
                dotIndex > 0 -> line.substring(dotIndex + 1, lParensIndex)
                else -> line.substring(0, lParensIndex)
            }
            val parentName = when {
                dotIndex > 0 -> line.substring(0, dotIndex)
                else -> null
            }

            val rParensIndex = line.indexOf(')')
            assert(rParensIndex > lParensIndex)
            // For (x, ,y) the blank middle part is dropped and the other two are trimmed and
            // turned into scopes; () gives an empty argument list.
            val argList = line.substring(lParensIndex + 1, rParensIndex).split(',').mapNotNull {
                when {
                    it.isBlank() -> null
                    else -> MongoJSExpressionContext.ExpressionScope.from(it.trim())
                }
            }

            val retTypeIndex = line.indexOf(':')
            val infoIndex = line.indexOf('[')
            val symbol = when {
                infoIndex >= 0 -> {
                    assert(infoIndex > retTypeIndex + 1)
                    val retType = when {
                        // The return type lies between the colon and the bracket; with no colon
                        // the type is UNDEFINED. valueOf throws on a name that is not a
                        // MongoJSType constant.
                        retTypeIndex >= 0 -> MongoJSType.valueOf(line.substring(retTypeIndex + 1, infoIndex).trim())
                        else -> MongoJSType.UNDEFINED
                    }

                    val endIndex = line.indexOf(']')
                    assert(endIndex > infoIndex)
                    // Flags are split on commas and trimmed. Only exact matches of pure and typed
                    // set the method's flags, and any other flag is ignored.
                    val info = line.substring(infoIndex + 1, endIndex).split(',').map { it.trim() }

                    MongoJSMethod(functionName, argList, retType, info.contains("pure"), info.contains("typed"))
                }
                else -> {
                    val retType = when {
                        retTypeIndex >= 0 -> MongoJSType.valueOf(line.substring(retTypeIndex + 1).trim())
                        else -> MongoJSType.UNDEFINED
                    }

                    MongoJSMethod(functionName, argList, retType)
                }
            }

            // A repeated top-level name replaces the earlier entry. A member whose parent name
            // already maps to a symbol that is not an object is not stored.
            when (parentName) {
                null -> map[functionName] = symbol
                else -> map.computeIfAbsent(parentName) {
                    MongoJSObject(parentName)
                }.let { (it as? MongoJSObject)?.members?.put(functionName, symbol) }
            }
        }
    }
    return map
}

/**
 * Operator lines have the form name(scope). Each line makes one operator with its trimmed scope,
 * and a repeated name keeps the last line.
 */
fun loadOperators(contextClass: Class<*>, filePath: String): Map<String, MongoJSOperator> {
    val stream = SqlDialectImplUtilCore.openDialectResource(contextClass, filePath) ?: return emptyMap()
    val map = LinkedHashMap<String, MongoJSOperator>()
    stream.reader().useLines { lines ->
        lines.forEach { line ->
            val lParensIndex = line.indexOf('(')
            val rParensIndex = line.indexOf(')')
            assert(0 <= lParensIndex && lParensIndex < rParensIndex)

            val operatorName = line.substring(0, lParensIndex)
            assert(operatorName.isNotEmpty())

            val scopeName = line.substring(lParensIndex + 1, rParensIndex).trim()

            map[operatorName] = MongoJSOperator(operatorName, MongoJSExpressionContext.ExpressionScope.from(scopeName))
        }
    }
    return map
}
