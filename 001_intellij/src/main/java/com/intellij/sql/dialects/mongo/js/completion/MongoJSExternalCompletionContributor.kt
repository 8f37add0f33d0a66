/*
 * Registers the same three Mongo completion providers for basic completion in any JavaScript file.
 * Each provider resolves a Mongo helper from the caret position and returns early without one, so
 * ordinary JS files get no Mongo suggestions.
 */
package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.patterns.PlatformPatterns.psiElement
import com.intellij.patterns.StandardPatterns.instanceOf

class MongoJSExternalCompletionContributor : CompletionContributor() {

  init {
    extend(CompletionType.BASIC,
           psiElement().inFile(instanceOf(JSFile::class.java)),
           MongoJSReferenceCompletionProvider)

    extend(CompletionType.BASIC,
           psiElement().inFile(instanceOf(JSFile::class.java)),
           MongoJSLiteralCompletionProvider)

    extend(CompletionType.BASIC,
           psiElement().inFile(instanceOf(JSFile::class.java)),
           MongoJSSqlKeywordCompletionProvider)
  }
}
