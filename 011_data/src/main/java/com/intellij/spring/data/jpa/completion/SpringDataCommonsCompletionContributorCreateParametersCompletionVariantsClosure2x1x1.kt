/*
 * Generates a repository method once a completion item has been inserted, as a suspending function
 * that receives a CoroutineScope. It finds the UAST element just before the selection end and
 * builds a GenerateRepositoryMethodContext from it, each inside its own read action. It then
 * chooses the candidate return types and passes them, with the suggested parameters, to
 * generateRepositoryMethod.
 */
package com.intellij.spring.data.jpa.completion

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiType
import com.intellij.spring.data.jpa.quickfix.GenerateRepositoryMethodContext
import com.intellij.spring.data.jpa.quickfix.RepositoryParameterList
import com.intellij.spring.data.jpa.quickfix.generateRepositoryMethod
import com.intellij.spring.data.jpa.quickfix.suggestedReturnTypesByPartTree
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.uast.UElement
import org.jetbrains.uast.findUElementAt

internal class SpringDataCommonsCompletionContributorCreateParametersCompletionVariantsClosure2x1x1(
  private val expectedReturnType: PsiType?,
  private val suggestedParameters: RepositoryParameterList,
  private val insertionContext: InsertionContext,
  private val project: Project,
  private val repositoryClass: PsiClass,
  private val entityClass: PsiClass,
  private val item: LookupElement,
  private val contributor: SpringDataCommonsCompletionContributor,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val uReference = readAction {
      val file = insertionContext.file
      // Subtracting one targets the last character before the selection end; if no UElement is
      // found there, the whole invocation returns and nothing is generated.
      file.findUElementAt(insertionContext.selectionEndOffset - 1, UElement::class.java)
    } ?: return

    val generationContext = readAction {
      GenerateRepositoryMethodContext(project, insertionContext.editor, uReference,
                                      repositoryClass,
                                      entityClass, item.lookupString,
                                      contributor.partTreeParserContext
      )
    }

    // A known expected return type becomes the single candidate. Otherwise candidates are derived
    // from the part tree and the suggested parameters.
    val returnTypeList = expectedReturnType?.let { listOf(it) }
                         ?: suggestedReturnTypesByPartTree(generationContext, suggestedParameters.parameters)

    generateRepositoryMethod(generationContext,
                             returnTypeList,
                             suggestedParameters.parameters)
  }
}
