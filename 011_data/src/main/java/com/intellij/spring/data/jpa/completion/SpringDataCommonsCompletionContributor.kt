package com.intellij.spring.data.jpa.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.spring.data.commons.util.SpringDataPartTreeParserContext

/** Completes the names of repository methods; the created method's parameters are suggested after insertion. */
class SpringDataCommonsCompletionContributor : CompletionContributor() {
  val partTreeParserContext: SpringDataPartTreeParserContext = SpringDataPartTreeParserContext.create()
}
