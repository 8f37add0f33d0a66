/*
 * Offers the keywords SELECT, INSERT, UPDATE and DELETE in basic completion, but only at the very
 * start of a file in an SQL dialect.
 */
package com.intellij.sql.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.database.model.ObjectKind
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.patterns.PlatformPatterns.psiElement
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.util.ProcessingContext

// SQL keywords that may start a statement, where one starts
class SqlKeywordCompletionContributor : CompletionContributor() {
  init {
    // psiElement() with no condition matches every position, so the checks in addCompletions alone
    // decide where the keywords appear.
    extend(CompletionType.BASIC, psiElement(), object : CompletionProvider<CompletionParameters>() {
      override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
        // The offset is the caret's place in the file, so once any text at all comes before the
        // caret, even white space, nothing is added here.
        if (parameters.position.containingFile?.language !is SqlLanguageDialect || parameters.offset != 0) return
        listOf("SELECT", "INSERT", "UPDATE", "DELETE").forEach { result.addElement(LookupElementBuilder.create(it, it).withTypeText(ObjectKind.NONE.name())) }
      }
    })
  }
}
