/*
 * Adds SQL keywords of the Mongo dialect to completion when the caret is at an unqualified
 * reference that forms an expression statement in a Mongo JS file. It builds a small read-only SQL
 * file, points new completion parameters at its first element and runs the standard SQL keyword
 * contributor. That contributor's items go into the original result set, which keeps its own
 * prefix matching.
 */
package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.database.Dbms
import com.intellij.database.util.DbSqlUtilCore
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiQualifiedReference
import com.intellij.sql.completion.SqlKeywordCompletionContributor
import com.intellij.sql.dialects.mongo.js.MongoJSCodeFragment
import com.intellij.sql.dialects.mongo.js.parentIfInstanceOf
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.EXPRESSION_STATEMENT
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import com.intellij.util.ProcessingContext

object MongoJSSqlKeywordCompletionProvider : CompletionProvider<CompletionParameters>() {

  /**
   * One contributor instance is created with the singleton and reused for every completion
   * request.
   */
  private val sqlKeywordCompletionContributor = SqlKeywordCompletionContributor()
  /**
   * The dialect is resolved once, when the object is initialised.
   */
  private val sqlLanguageDialect = DbSqlUtilCore.getSqlDialect(Dbms.MONGO)
  /**
   * Contents of the throwaway SQL file, chosen so that offset 0 lands on an identifier-like token.
   */
  private const val SQL_FAKE_IDENTIFIER_TEXT = "sqlFakeIdentifierText"

  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    // Code fragments never receive SQL keyword suggestions.
    if (parameters.originalFile is MongoJSCodeFragment) return

    val position = parameters.position

    if (position.parent is PsiErrorElement) return

    val helper = position.getMongoHelper() ?: return
    val expression = position.parentIfInstanceOf(helper.referenceExpressionClass) ?: return
    val qualifier = (expression.reference as? PsiQualifiedReference)?.qualifier
    // Qualified references, such as members after a dot, and any place other than an expression
    // statement are skipped.
    if (qualifier != null || MongoJSExpressionPlace.fromIfCorrect(expression, parameters.originalFile) != EXPRESSION_STATEMENT) return

    // SQL keyword completion runs against a throwaway SQL file in the Mongo dialect
    val sqlFakeFile = SqlPsiElementFactory.createROFileFromText(SQL_FAKE_IDENTIFIER_TEXT, sqlLanguageDialect, position.project, null)
    // The first leaf of the throwaway file serves as the completion position; without one, nothing
    // is added.
    val sqlFakePosition = sqlFakeFile.findElementAt(0) ?: return
    // Offset 0 and invocation count 1 describe the throwaway file, while completion type, editor
    // and process come from the real request.
    val sqlFakeParameters = CompletionParameters(sqlFakePosition, sqlFakeFile, parameters.completionType, 0, 1, parameters.editor, parameters.process)
    sqlKeywordCompletionContributor.fillCompletionVariants(sqlFakeParameters, result)
  }
}
