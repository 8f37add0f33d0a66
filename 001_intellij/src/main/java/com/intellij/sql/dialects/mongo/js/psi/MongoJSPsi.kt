/*
 * Builds shell script trees from parts the caller passes in: each element adds fixed text tokens
 * around its children, so a call of f on a and b has the children f, '(', a, ', ', b, ')'. A
 * reference resolves through the Mongo helper of its element to at most one symbol.
 */
package com.intellij.sql.dialects.mongo.js.psi

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.PsiQualifiedReference
import com.intellij.psi.PsiReference
import com.intellij.psi.ResolveResult
import com.intellij.psi.impl.source.tree.CompositePsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.sql.dialects.mongo.js.MongoJSLanguage
import com.intellij.sql.dialects.mongo.js.psi.resolve.MongoJSSymbolResult
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper

// The PSI of MongoDB shell scripts in its plainest shape, built node by node by the caller

open class MongoJSElement(type: String, text: String?, vararg children: PsiElement)
  : CompositePsiElement(IElementType(type, MongoJSLanguage), text, *children)

fun token(text: String) = MongoJSElement("TOKEN", text)

/**
 * Puts a ', ' token before each element but the first; an empty array stays empty.
 */
private fun separated(elements: Array<out PsiElement>) =
  elements.flatMapIndexed { i, e -> if (i == 0) listOf(e) else listOf(token(", "), e) }.toTypedArray()

/**
 * The name token is added last whether or not there is a qualifier, which nameElement relies on
 * when it takes lastChild.
 */
class MongoJSReferenceExpression(val qualifier: PsiElement?, name: String)
  : MongoJSElement("REFERENCE", null, *listOfNotNull(qualifier, qualifier?.let { token(".") }, token(name)).toTypedArray()) {
  val nameElement: PsiElement get() = lastChild

  val referenceName: String get() = nameElement.text

  override fun getReference(): PsiReference = object : PsiQualifiedReference, PsiPolyVariantReference {
    override fun getElement() = this@MongoJSReferenceExpression
    // Counts back from the end of the text, as the name is the last child: in db.users the range
    // is 3 to 8.
    override fun getRangeInElement() = TextRange(text.length - referenceName.length, text.length)
    override fun resolve(): PsiElement? = multiResolve(false).firstOrNull()?.element
    // At most one result: none when there is no helper or resolveSymbol gives null.
    override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> =
      listOfNotNull(getMongoHelper()?.resolveSymbol(this@MongoJSReferenceExpression)).map(::MongoJSSymbolResult).toTypedArray()
    override fun getQualifier(): PsiElement? = this@MongoJSReferenceExpression.qualifier
    override fun getReferenceName(): String = this@MongoJSReferenceExpression.referenceName
  }
}

class MongoJSCallExpression(val methodExpression: PsiElement, vararg val arguments: PsiElement)
  : MongoJSElement("CALL", null, methodExpression, token("("), *separated(arguments), token(")"))

class MongoJSObjectLiteral(vararg properties: PsiElement) : MongoJSElement("OBJECT", null, token("{"), *separated(properties), token("}"))

class MongoJSProperty(val key: PsiElement, val value: PsiElement) : MongoJSElement("PROPERTY", null, key, token(": "), value)

class MongoJSExpressionStatement(val expression: PsiElement) : MongoJSElement("STATEMENT", null, expression, token("\n"))

/**
 * The 'use ' token carries its space, and each statement ends with a newline token.
 */
class MongoJSUseStatement(val database: PsiElement) : MongoJSElement("USE", null, token("use "), database, token("\n"))

class MongoJSErrorElement(vararg children: PsiElement) : MongoJSElement("ERROR", null, *children), PsiErrorElement
