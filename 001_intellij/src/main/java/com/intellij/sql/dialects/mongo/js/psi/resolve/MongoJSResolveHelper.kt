/*
 * Resolves MongoDB shell expressions to the shell's symbols and types. getMongoType and
 * resolveSymbol call each other: a qualified reference is resolved by first typing its qualifier,
 * so a chain like db.orders.find is worked out from its leftmost name rightwards. Unqualified "db"
 * becomes the current database, which is picked from the databases under the containing
 * MongoJSFile's data source and the 'use' statements before the element. Any element in a JSFile
 * gets the one shared helper, and the expression context chosen depends on whether the file is a
 * code fragment.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve

import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.ResolveResult
import com.intellij.sql.dialects.mongo.js.MongoJSCodeFragment
import com.intellij.sql.dialects.mongo.js.MongoJSFile
import com.intellij.sql.dialects.mongo.js.psi.*
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSCallExpressionContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSCodeFragmentExpressionContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSExpressionContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSCollection
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSDatabase
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSSymbol
import com.intellij.sql.dialects.mongo.js.psi.resolve.types.MongoJSType

/**
 * Wraps a resolved symbol so that the resolve result's element is the symbol's source.
 */
class MongoJSSymbolResult(val symbol: MongoJSSymbol) : ResolveResult {
  override fun getElement() = symbol.source
}

// Resolves the expressions of MongoDB shell scripts (and of JavaScript files) to the shell's symbols
class MongoJSResolveHelper {
  val fileClass: Class<out PsiFile> = MongoJSFile::class.java
  val referenceExpressionClass: Class<out PsiElement> = MongoJSReferenceExpression::class.java

  fun isCalleeReference(element: PsiElement) = element is MongoJSReferenceExpression && (element.parent as? MongoJSCallExpression)?.methodExpression == element

  fun getReferenceNameElement(element: PsiElement) = (element as? MongoJSReferenceExpression)?.nameElement

  fun getSymbol(result: ResolveResult) = (result as? MongoJSSymbolResult)?.symbol

  /**
   * A call is typed by the symbol its method reference resolves to; other expressions, or names
   * that do not resolve, give UNDEFINED rather than null.
   */
  fun getMongoType(expression: PsiElement): MongoJSType = when (expression) {
    is MongoJSReferenceExpression -> resolveSymbol(expression)?.type
    is MongoJSCallExpression -> (expression.methodExpression as? MongoJSReferenceExpression)?.let(::resolveSymbol)?.type
    else -> null
  } ?: MongoJSType.UNDEFINED

  fun resolveSymbol(ref: MongoJSReferenceExpression): MongoJSSymbol? {
    val name = ref.referenceName
    // Without a qualifier only the name "db" maps to the current database; every other name is
    // looked up among the top-level symbols.
    val qualifier = ref.qualifier ?: return if (name == "db") getCurrentDatabase(ref) else MongoJSSymbol.getTopLevelSymbol(name)
    val type = getMongoType(qualifier)
    // The qualifier's type is asked for the member first; only if it has none and the type is
    // DATABASE is the name taken as a collection, so db.orders gives collection "orders" of the
    // database.
    return type.getMember(qualifier.text, name) ?: if (type == MongoJSType.DATABASE) getDatabase(qualifier)?.getCollection(name) else null
  }

  fun getDatabase(expression: PsiElement?) = (expression as? MongoJSReferenceExpression)?.let(::resolveSymbol) as? MongoJSDatabase

  // the collection of db.name or db.getCollection("name")
  fun getCollection(expression: PsiElement?): MongoJSCollection? = when (expression) {
    is MongoJSReferenceExpression -> resolveSymbol(expression) as? MongoJSCollection
    is MongoJSCallExpression -> getDatabase((expression.methodExpression as? MongoJSReferenceExpression)?.qualifier)
      ?.getCollection(expression.arguments.firstOrNull()?.text?.trim('"', '\'') ?: "")
    else -> null
  }

  // the databases of the data source the script runs in
  fun getDatabases(element: PsiElement): List<MongoJSDatabase> =
    (element.containingFile as? MongoJSFile)?.dataSource?.getDasChildren(ObjectKind.DATABASE)?.filter(DbElement::class.java)
      ?.map { MongoJSDatabase(it.name, it) }?.toList() ?: emptyList()

  // the database that the script's 'use' names, else the first
  fun getCurrentDatabase(element: PsiElement): MongoJSDatabase? {
    val databases = getDatabases(element)
    val file = element.containingFile
    // Climbs to the ancestor whose parent is the file, the top-level statement holding the
    // element.
    val statement = generateSequence(element) { it.parent }.firstOrNull { it.parent == file }
    // Only 'use' statements before that statement count and the last one wins: after "use a", "use
    // b", a later db.x sees b; with none, used is null.
    val used = file?.children?.takeWhile { it != statement }?.filterIsInstance<MongoJSUseStatement>()?.lastOrNull()?.database?.text
    // A 'use' that names no known database also falls back to the first one.
    return databases.firstOrNull { it.name == used } ?: databases.firstOrNull()
  }

  /**
   * Always returns an empty map.
   */
  fun buildDatabaseCollection(source: PsiElement): Map<String, MongoJSCollection> = emptyMap()
}

private val helper = MongoJSResolveHelper()

/**
 * Every JSFile gets the helper, not only MongoJSFile, since MongoJSFile is itself a JSFile.
 */
fun PsiElement.getMongoHelper(): MongoJSResolveHelper? = if (containingFile is JSFile) helper else null

val PsiFile.mongoHelper: MongoJSResolveHelper?
  get() = getMongoHelper()

/**
 * A code fragment's context carries the fragment's context element and its filter or sort type;
 * other files get a call-expression context.
 */
fun PsiElement.mongoExpressionContext(file: PsiFile): MongoJSExpressionContext =
  if (file is MongoJSCodeFragment) MongoJSCodeFragmentExpressionContext(this, MongoJSCodeFragmentExpressionContext.CodeFragmentContextData(file.context, file.type))
  else MongoJSCallExpressionContext(this)
