/*
 * Classifies an expression by its direct parent only, and only in files that have a Mongo helper.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.place

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.mongo.js.psi.*
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper

// Where an expression stands in a shell script
enum class MongoJSExpressionPlace {
  PROPERTY_KEY, PROPERTY_VALUE, TOP_CALLEE_VALUE, USE_STATEMENT, EXPRESSION_STATEMENT, UNDEFINED;

  companion object {
    // null when the file is no script the shell resolves
    fun fromIfCorrect(expression: PsiElement, file: PsiFile): MongoJSExpressionPlace? {
      if (file.getMongoHelper() == null) return null
      // A property's key is told from its value by comparing with parent.key; a PsiFile parent
      // marks a top-level expression, and a call's callee, not being an argument, is UNDEFINED.
      return when (val parent = expression.parent) {
        is MongoJSProperty -> if (parent.key == expression) PROPERTY_KEY else PROPERTY_VALUE
        is MongoJSUseStatement -> USE_STATEMENT
        is MongoJSExpressionStatement, is PsiFile -> EXPRESSION_STATEMENT
        is MongoJSCallExpression -> if (expression in parent.arguments) TOP_CALLEE_VALUE else UNDEFINED
        else -> UNDEFINED
      }
    }
  }
}
