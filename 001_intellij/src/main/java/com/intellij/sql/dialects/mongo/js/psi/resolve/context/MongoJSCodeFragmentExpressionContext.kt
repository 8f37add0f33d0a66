/*
 * Supplies the expression context for a Mongo JS code fragment, treating a filter or sort fragment
 * as if it were the argument of the matching collection or cursor method. The scope callee symbol
 * is looked up by fragment type, and the collection expression is computed lazily from an
 * enclosing scope or from the fragment's host element.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.context

import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.mongo.js.MongoJSCodeFragment.Companion.CodeFragmentType
import com.intellij.sql.dialects.mongo.js.MongoJSCodeFragment.Companion.CodeFragmentType.FILTER
import com.intellij.sql.dialects.mongo.js.MongoJSCodeFragment.Companion.CodeFragmentType.SORT
import com.intellij.sql.dialects.mongo.js.extractCollectionCalleeReturnedExpr
import com.intellij.sql.dialects.mongo.js.extractDbExpr
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSMethod
import com.intellij.sql.dialects.mongo.js.psi.resolve.types.MongoJSType

class MongoJSCodeFragmentExpressionContext(element: PsiElement,
                                           override val contextData: CodeFragmentContextData) : MongoJSExpressionContext(element) {
  override fun getScopeAncestor(): PsiElement? = scopePropertyKey

  /**
   * Only a null callee counts as the scope callee.
   */
  override fun isScopeCallee(callee:PsiElement?): Boolean = callee == null
  /**
   * Yields null when the fragment type is null or is neither FILTER nor SORT.
   */
  override fun getScopeCalleeSymbol(): MongoJSMethod? = CODE_FRAGMENT_METHODS[contextData.codeFragmentType]

  // Inside a scope, reuse the enclosing context's collection; otherwise derive it from the fragment's host expression.
  override val collectionExpr: PsiElement? by lazy {
    if (scopeAncestor != null) scopeAncestor?.getExpressionContext()?.collectionExpr
    else contextData.codeFragmentContext?.extractDbExpr()?.extractCollectionCalleeReturnedExpr()
  }

  data class CodeFragmentContextData(val codeFragmentContext: PsiElement?,
                                     val codeFragmentType: CodeFragmentType?) : ContextData


  companion object {
    /**
     * The `as?` casts leave an entry null if the looked-up member is not a MongoJSMethod.
     */
    val CODE_FRAGMENT_METHODS = hashMapOf(
      FILTER to MongoJSType.COLLECTION.getMember(null, "find") as? MongoJSMethod,
      SORT to MongoJSType.CURSOR.getMember(null, "sort") as? MongoJSMethod
    )
  }
}
