/*
 * Supplies completion variants for a reference expression at the caret in Mongo JS code. The
 * handler first checks whether the original expression is the callee of a call. An unqualified
 * reference is sorted by its syntactic place, which picks field, operator, database, "db" or
 * top-level symbol suggestions. A qualified reference instead gets collection names and the
 * members of the qualifier's Mongo type. The isCall flag decides both whether non-callable
 * suggestions appear at all and whether methods get "()" appended.
 */
package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.database.model.ObjectKind
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiQualifiedReference
import com.intellij.sql.dialects.mongo.js.parentIfInstanceOf
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.mongoExpressionContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.EXPRESSION_STATEMENT
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.PROPERTY_KEY
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.PROPERTY_VALUE
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.TOP_CALLEE_VALUE
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.UNDEFINED
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.USE_STATEMENT
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSMethod
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSSymbol
import com.intellij.util.ProcessingContext

object MongoJSReferenceCompletionProvider : CompletionProvider<CompletionParameters>() {

  /**
   * Offers every top-level Mongo symbol, formatted for call or non-call use.
   */
  private fun suggestTopLevelSymbols(isCall: Boolean, result: CompletionResultSet) {
    suggestSymbols(MongoJSSymbol.getTopLevelSymbols(), isCall, result)
  }

  /**
   * Turns each symbol into a lookup item and adds it to the shared result set.
   */
  private fun suggestSymbols(symbols: Collection<MongoJSSymbol>, isCall: Boolean, result: CompletionResultSet) {
    for (symbol in symbols) {
      // A method completed outside a call gets parentheses, so "find" becomes "find()". When the
      // reference is already a callee, or the symbol is not a method, only the bare name is
      // inserted.
      val lookupString = if (isCall || symbol !is MongoJSMethod) symbol.name else "${symbol.name}()"
      result.addElement(symbol.createLookupElement(lookupString))
    }
  }

  /**
   * Exits early, adding nothing, when there is no Mongo helper or no enclosing reference
   * expression of the helper's class.
   */
  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    val position = parameters.position

    // A caret directly inside a parse error node gets no suggestions.
    if (position.parent is PsiErrorElement) return

    val mongoHelper = position.getMongoHelper() ?: return
    val expression = position.parentIfInstanceOf(mongoHelper.referenceExpressionClass) ?: return
    // isCall is judged on the expression in the original file. It is false when the original
    // position is null or has no enclosing reference expression.
    val originalExpression = parameters.originalPosition?.parentIfInstanceOf(mongoHelper.referenceExpressionClass)
    val isCall = originalExpression != null && mongoHelper.isCalleeReference(originalExpression)

    // With no qualifier, the suggestions depend on where the expression sits. With a qualifier
    // such as "db.", they depend on the qualifier's type.
    when (val qualifier = (expression.reference as? PsiQualifiedReference)?.qualifier) {
      null -> {
        val file = parameters.originalFile

        // A null place, meaning the place could not be determined correctly, yields no suggestions
        // from this branch.
        when (val place = MongoJSExpressionPlace.fromIfCorrect(expression, file)) {
          // Property keys in a call position get nothing. Otherwise both fields and operators come
          // from the same expression context.
          PROPERTY_KEY -> if (!isCall) {
            val mongoExpressionContext = expression.mongoExpressionContext(file)
            suggestFields(expression, PROPERTY_KEY, mongoExpressionContext, result)
            suggestOperators(mongoExpressionContext, result)
          }
          // Field suggestions are skipped for callees, but top-level symbols are still offered in
          // both cases.
          PROPERTY_VALUE, TOP_CALLEE_VALUE -> {
            if (!isCall) {
              val mongoExpressionContext = expression.mongoExpressionContext(file)
              suggestFields(expression, place, mongoExpressionContext, result)
            }
            suggestTopLevelSymbols(isCall, result)
          }
          // Database names are offered only when the reference is not being called.
          USE_STATEMENT -> if (!isCall) suggestDatabases(expression, result)
          EXPRESSION_STATEMENT -> {
            // At statement level, "db" is added as a database-kind item ahead of the top-level
            // symbols.
            if (!isCall) result.addElement("db".createLookupElement(ObjectKind.DATABASE))
            suggestTopLevelSymbols(isCall, result)
          }
          UNDEFINED -> suggestTopLevelSymbols(isCall, result)
          null -> {}
        }
      }
      else -> {
        // Collection suggestions receive the name typed in the original file, which may be null,
        // and are skipped for callees.
        if (!isCall) suggestCollectionsByQualifier(qualifier, (originalExpression?.reference as? PsiQualifiedReference)?.referenceName, originalExpression, result)
        // Members are looked up by the qualifier's Mongo type and its source text.
        suggestSymbols(mongoHelper.getMongoType(qualifier).getMembers(qualifier.text), isCall, result)
      }
    }
  }
}
