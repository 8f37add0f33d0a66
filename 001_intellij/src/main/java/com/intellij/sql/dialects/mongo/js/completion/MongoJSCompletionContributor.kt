/*
 * Registers three completion providers, for references, literals and SQL keywords, for basic
 * completion at any element inside a MongoJSFile. Each provider then checks the caret context
 * itself and adds nothing where it does not apply.
 */
package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.patterns.PlatformPatterns.psiElement
import com.intellij.patterns.StandardPatterns.instanceOf
import com.intellij.sql.dialects.mongo.js.MongoJSFile

class MongoJSCompletionContributor : CompletionContributor() {

  init {
    extend(CompletionType.BASIC,
           psiElement().inFile(instanceOf(MongoJSFile::class.java)),
           MongoJSReferenceCompletionProvider)

    extend(CompletionType.BASIC,
           psiElement().inFile(instanceOf(MongoJSFile::class.java)),
           MongoJSLiteralCompletionProvider)

    extend(CompletionType.BASIC,
           psiElement().inFile(instanceOf(MongoJSFile::class.java)),
           MongoJSSqlKeywordCompletionProvider)
  }
}
