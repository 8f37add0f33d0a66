/*
 * Finds, for a PSI element in a MongoDB shell query, the call or property around it and the scope
 * of the argument it sits in. Each lookup climbs the parent chain through enclosing. The scope
 * comes from resolving the enclosing call's callee to a MongoJSMethod and reading the scope listed
 * at the position of the argument that holds the element.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.context

import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.mongo.js.psi.MongoJSCallExpression
import com.intellij.sql.dialects.mongo.js.psi.MongoJSProperty
import com.intellij.sql.dialects.mongo.js.psi.MongoJSReferenceExpression
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.mongoExpressionContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSMethod

// What an expression inside a query stands in: the call (or property) around it, the collection queried, the argument's scope
abstract class MongoJSExpressionContext(val element: PsiElement) {
  interface ContextData

  enum class ExpressionScope {
    ANY, FILTER, PROJECTION, UPDATE, DOCUMENT, SORT;

    companion object {
      /**
       * Matches names ignoring case, and unknown names give ANY, so "Filter" gives FILTER and
       * "match" gives ANY.
       */
      fun from(name: String) = entries.firstOrNull { it.name.equals(name, true) } ?: ANY
    }
  }

  open val contextData: ContextData? get() = null

  /**
   * Passes each parent together with the child it was reached from, so a test can check the
   * child's role there; returns null on reaching a node with no parent.
   */
  private fun <T : PsiElement> enclosing(test: (PsiElement, PsiElement) -> T?): T? {
    var child = element
    while (true) {
      val parent = child.parent ?: return null
      test(parent, child)?.let { return it }
      child = parent
    }
  }

  // the key of the innermost property whose value holds the element
  val scopePropertyKey: PsiElement? get() = enclosing { p, c -> if (p is MongoJSProperty && p.value == c) p.key else null }

  // the call whose argument holds the element
  val scopeCall: MongoJSCallExpression? get() = enclosing { p, c -> if (p is MongoJSCallExpression && c in p.arguments) p else null }

  open fun getScopeAncestor(): PsiElement? = scopeCall

  /**
   * The JVM name keeps this property's getter from clashing with getScopeAncestor(); the getter
   * calls the open function, so overrides apply.
   */
  @get:JvmName("scopeAncestorElement")
  val scopeAncestor: PsiElement? get() = getScopeAncestor()

  open fun isScopeCallee(callee: PsiElement?): Boolean = callee != null && callee == scopeCall?.methodExpression

  open fun getScopeCalleeSymbol(): MongoJSMethod? =
    (scopeCall?.methodExpression as? MongoJSReferenceExpression)?.let { it.getMongoHelper()?.resolveSymbol(it) } as? MongoJSMethod

  open val collectionExpr: PsiElement? get() = (scopeCall?.methodExpression as? MongoJSReferenceExpression)?.qualifier

  // the scope of the argument that holds the element
  val scope: ExpressionScope
    get() {
      val call = scopeCall
      // When a call exists the index is never -1, since scopeCall's argument encloses the element;
      // getOrNull gives ANY past the method's listed scopes, e.g. index 2 of [FILTER, PROJECTION].
      val index = if (call == null) 0 else call.arguments.indexOfFirst { enclosingArgument(it) }
      return getScopeCalleeSymbol()?.arguments?.getOrNull(index) ?: ExpressionScope.ANY
    }

  private fun enclosingArgument(argument: PsiElement): Boolean = generateSequence(element) { it.parent }.any { it == argument }

  fun PsiElement.getExpressionContext(): MongoJSExpressionContext? = containingFile?.let { mongoExpressionContext(it) }
}

class MongoJSCallExpressionContext(element: PsiElement) : MongoJSExpressionContext(element)
