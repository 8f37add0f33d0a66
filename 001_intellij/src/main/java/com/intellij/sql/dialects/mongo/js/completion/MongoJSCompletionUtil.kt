/*
 * Completion helpers for MongoDB shell scripts: each asks the element's Mongo helper for the
 * queried collection's fields, the databases, or a database's collections, and adds one lookup
 * element per item; operators come from a resource file read once and are filtered by the
 * argument's scope. A missing helper or context adds nothing.
 */
package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.database.model.ObjectKind
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSExpressionContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSOperator
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSSymbol
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.loadOperators
import com.intellij.util.ProcessingContext

/**
 * Read from operators.txt on first use only; later calls share what was loaded.
 */
private val operators by lazy { loadOperators(MongoJSOperator::class.java, "operators.txt") }

/**
 * The symbol is the lookup object, so the chosen item leads back to it; lookupString is the text
 * shown and inserted, and the kind's name is the type text.
 */
fun MongoJSSymbol.createLookupElement(lookupString: String): LookupElement = LookupElementBuilder.create(this, lookupString).withTypeText(kind.name())

fun String.createLookupElement(kind: ObjectKind): LookupElement = LookupElementBuilder.create(this, this).withTypeText(kind.name())

// the fields of the collection queried
fun suggestFields(expression: PsiElement, place: MongoJSExpressionPlace, context: MongoJSExpressionContext?, result: CompletionResultSet) {
  // A null context passes a null collection expression to getCollection; nothing is offered when
  // no collection comes back.
  val collection = expression.getMongoHelper()?.getCollection(context?.collectionExpr) ?: return
  collection.getFields().forEach { result.addElement(it.createLookupElement(it.name)) }
}

// the operators of the argument's scope
fun suggestOperators(context: MongoJSExpressionContext?, result: CompletionResultSet) {
  // Without a context, or a context without a scope, no operators are offered.
  val scope = context?.scope ?: return
  operators.values.filter { it.scope == scope }.forEach { result.addElement(it.createLookupElement(it.name)) }
}

fun suggestDatabases(expression: PsiElement, result: CompletionResultSet) {
  expression.getMongoHelper()?.getDatabases(expression)?.forEach { result.addElement(it.createLookupElement(it.name)) }
}

// the collections of the database that the qualifier gives
fun suggestCollectionsByQualifier(qualifier: PsiElement, referenceName: String?, originalExpression: PsiElement?, result: CompletionResultSet) {
  // Nothing is added when the qualifier gives no database.
  val database = qualifier.getMongoHelper()?.getDatabase(qualifier) ?: return
  database.getCollections().forEach { result.addElement(it.createLookupElement(it.name)) }
}

object MongoJSLiteralCompletionProvider : CompletionProvider<CompletionParameters>() {
  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {}
}
