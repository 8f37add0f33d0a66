/*
 * Offers completion for repository method names that do not exist yet, and creates the method once
 * a name is chosen. fillCompletionVariants finds the repository behind the reference under the
 * caret and its domain class. It builds candidate names from the parser context's prefixes and the
 * entity's properties, then adds one lookup item per name. Inserting an item calls
 * createParametersCompletionVariants, which continues in the project's repository-intention
 * coroutine scope. There it either creates the method directly or shows a second lookup of
 * parameter lists.
 */
package com.intellij.spring.data.jpa.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupManager
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.openapi.application.readAction
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.spring.data.commons.util.SpringDataPartTreeParserContext
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.jpa.quickfix.GenerateRepositoryMethodContext
import com.intellij.spring.data.jpa.quickfix.RepositoryParameterList
import com.intellij.spring.data.jpa.quickfix.collectSuggestedParametersVariants
import com.intellij.spring.data.jpa.quickfix.expectedReturnTypes
import com.intellij.spring.data.jpa.quickfix.getDataRepositoryIntentionCoroutineScope
import com.intellij.spring.data.jpa.quickfix.getExistsParams
import com.intellij.spring.data.jpa.quickfix.getRepositoryClassFromReference
import com.intellij.spring.data.jpa.quickfix.getRepositoryMethodParameters
import com.intellij.spring.data.jpa.quickfix.needSuggestParameterVariants
import kotlinx.coroutines.launch
import org.jetbrains.uast.UElement
import org.jetbrains.uast.findUElementAt
import org.jetbrains.uast.getUastParentOfType

/** Completes the names of repository methods; the created method's parameters are suggested after insertion. */
class SpringDataCommonsCompletionContributor : CompletionContributor() {
  /**
   * One parser context is shared by all completion calls and passed into each
   * GenerateRepositoryMethodContext.
   */
  val partTreeParserContext: SpringDataPartTreeParserContext = SpringDataPartTreeParserContext.create()

  /** The methods that a repository lacks: a subject prefix and `By` (or the name typed, ending with a connector) and a property of the entity. */
  override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    // No items are added when the position has no UAST parent, the qualifier is not a Spring Data
    // repository, or no domain class is found.
    val reference = parameters.position.getUastParentOfType<UElement>(UElement::class.java) ?: return
    val repositoryClass = getRepositoryClassFromReference(reference)?.takeIf { SpringDataUtil.isRepository(it) } ?: return
    val entityClass = RepositorySearch.getInstance(repositoryClass.project).getDomainClass(repositoryClass) ?: return
    val typed = parameters.position.text ?: ""
    // If the typed text already holds By and ends with And or Or, that text is the only base, so
    // findByNameAnd can grow into findByNameAndAge. Otherwise each prefix from the four
    // '|'-separated lists gets By appended, so find becomes findBy.
    val bases = if ("By" in typed && (typed.endsWith("And") || typed.endsWith("Or"))) listOf(typed)
                else with(partTreeParserContext) { listOf(queryPrefixes, countPrefixes, existsPrefixes, deletePrefixes) }.flatMap { it.split('|') }.map { it + "By" }
    // allMethods includes inherited methods, so a name declared anywhere in the hierarchy is not
    // offered.
    val existing = repositoryClass.allMethods.map { it.name }.toSet()
    // Properties are capitalized to follow the base: name becomes Name, which gives findByName.
    val properties = SpringDataUtil.getProperties(entityClass).map { StringUtil.capitalize(it) }
    // Every base is paired with every property, and a pair is kept only when it starts with the
    // typed text.
    bases.flatMap { base -> properties.map { base + it } }.filter { it.startsWith(typed) && it !in existing }.forEach { name ->
      result.addElement(object : LookupElement() {
        override fun getLookupString() = name
        override fun handleInsert(context: InsertionContext) = createParametersCompletionVariants(context, repositoryClass, entityClass, this)
      })
    }
  }

  /** Once a method name is inserted: the lists of its parameters are offered, and the one chosen creates the method (right away when the call has arguments). */
  private fun createParametersCompletionVariants(context: InsertionContext, repositoryClass: PsiClass, entityClass: PsiClass, item: LookupElement) {
    val project = repositoryClass.project
    val scope = getDataRepositoryIntentionCoroutineScope(project)
    scope.launch {
      // Looks at the element just before the end of the inserted text, that is, at the inserted
      // method name.
      val reference = readAction { context.file.findUElementAt(context.selectionEndOffset - 1, UElement::class.java) } ?: return@launch
      // The context reads PSI while it is built, so it is built inside a read action.
      val methodContext = readAction {
        GenerateRepositoryMethodContext(project, context.editor, reference, repositoryClass, entityClass, item.lookupString, partTreeParserContext)
      }
      val parameters = getRepositoryMethodParameters(methodContext)
      // Only the first expected return type is used, and it is null when none is found.
      val expectedReturnType = expectedReturnTypes(methodContext).firstOrNull()
      // create wraps the chosen parameter list with the insertion context into an object that is
      // invoked with the running coroutine scope to make the method.
      fun create(variant: RepositoryParameterList) = SpringDataCommonsCompletionContributorCreateParametersCompletionVariantsClosure2x1x1(
        expectedReturnType, variant, context, project, repositoryClass, entityClass, item, this@SpringDataCommonsCompletionContributor)
      val exists = getExistsParams(methodContext, parameters)
      // When no choice has to be offered, the method is made at once with the parameters
      // getExistsParams returns, and no lookup is shown.
      if (!needSuggestParameterVariants(exists, parameters)) {
        create(RepositoryParameterList(exists)).invoke(this)
        return@launch
      }
      // Each parameter list becomes a lookup item whose text is its types and names, such as
      // String name, int age. Choosing an item launches the creation in the same scope.
      val variants = collectSuggestedParametersVariants(methodContext, parameters).map { variant ->
        object : LookupElement() {
          override fun getLookupString() = variant.toString()
          override fun handleInsert(context: InsertionContext) {
            scope.launch { create(variant).invoke(this) }
          }
        }
      }
      LookupManager.getInstance(project).showLookup(context.editor, *variants.toTypedArray())
    }
  }
}
