/*
 * Holds the data that creating a repository method passes around, plus small adapters to the JVM
 * action request API. GenerateRepositoryMethodContext bundles the editor, the reference, the
 * repository, the entity and the method name. RepositoryParameter and RepositoryParameterList
 * describe candidate parameters and print them for lookups, and the Simple classes wrap them as
 * expected types, parameters and annotations. A template listener moves the caret past the created
 * call, and CreateSpringDataRepositoryIntentionService gives each project a single coroutine scope
 * for this work.
 */
package com.intellij.spring.data.jpa.quickfix

import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.TemplateEditingListener
import com.intellij.javaee.utils.persistence.data.parser.PartTree
import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext
import com.intellij.javaee.utils.persistence.data.parser.domain.PropertyPath
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.lang.jvm.actions.AnnotationAttributeRequest
import com.intellij.lang.jvm.actions.AnnotationRequest
import com.intellij.lang.jvm.actions.ExpectedParameter
import com.intellij.lang.jvm.actions.ExpectedType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.jetbrains.uast.UElement

/** Where a repository method is being created: the reference to it, the repository and its entity. */
class GenerateRepositoryMethodContext(
  val project: Project,
  val editor: Editor,
  val reference: UElement,
  val repositoryClass: PsiClass,
  val entityClass: PsiClass,
  val methodName: String,
  val partTreeParserContext: PartTreeParserContext,
  val repositoryFile: PsiFile = repositoryClass.containingFile,
) {
  /**
   * The method name is parsed against entityClass on first access only, and the tree is then kept
   * for the context's lifetime.
   */
  val partTreeFromContext: PartTree by lazy { PartTree(methodName, entityClass, partTreeParserContext) }
}

/** A parameter of the repository method to create. */
class RepositoryParameter(
  val name: String,
  val type: PsiType?,
  val propertyPath: PropertyPath? = null,
  val isUpdating: Boolean = false,
  val defaultValue: String? = null,
) {
  /**
   * Compares the canonical type text, so only Pageable itself counts, not a subtype. A parameter
   * with no type is never pageable.
   */
  val isPageable: Boolean get() = type?.canonicalText == "org.springframework.data.domain.Pageable"

  /**
   * Serves as lookup text: a String parameter called name prints as String name, and a missing
   * type prints as null name.
   */
  override fun toString(): String = "${type?.presentableText} $name"
}

class RepositoryParameterList(val parameters: List<RepositoryParameter>) {
  /**
   * Joins the parameters with commas, as in String name, int age.
   */
  override fun toString(): String = parameters.joinToString(", ")
}

class SimpleExpectedType(val psiType: PsiType) : ExpectedType {
  override fun getTheType(): PsiType = psiType
}

class SimpleAnnotationRequest(private val qualifiedName: String,
                              private val attributes: List<AnnotationAttributeRequest> = emptyList()) : AnnotationRequest {
  override fun getQualifiedName(): String = qualifiedName

  override fun getAttributes(): List<AnnotationAttributeRequest> = attributes
}

class SimpleExpectedParameter(private val parameter: RepositoryParameter) : ExpectedParameter {
  /**
   * A parameter with no type gives no expected types, which leaves its type open.
   */
  override fun getExpectedTypes(): List<ExpectedType> = listOfNotNull(parameter.type?.let { SimpleExpectedType(it) })

  override fun getSemanticNames(): Collection<String> = listOf(parameter.name)
}

/** The model of an update method, from its parameters. */
internal class CreateSpringDataRepositoryIntentionServiceExtractJpqlQueryMethodModelClosure(
  queryParameters: List<RepositoryAttribute>,
  val parameters: List<RepositoryParameter>,
  entityFqn: String,
  returnTypeText: String,
  methodPrefix: RepositoryMethodModel.MethodPrefix,
) : RepositoryMethodModel(queryParameters, entityFqn, returnTypeText, methodPrefix)

/** When the parameters template ends, the caret goes to the end of the created call. */
internal class CreateSpringDataRepositoryIntentionServiceStartParametersTemplateClosure2(
  private val context: GenerateRepositoryMethodContext,
) : TemplateEditingListener {
  override fun templateFinished(template: Template, brokenOff: Boolean) {
    // The caret stays put when the template was broken off.
    if (brokenOff) return
    val end = context.reference.sourcePsi?.textRange?.endOffset ?: return
    // Takes the later of the reference's end and the current caret, so the caret never moves back.
    // With the call ending at 120 and the caret at 110, the caret goes to 120.
    context.editor.caretModel.moveToOffset(maxOf(end, context.editor.caretModel.offset))
  }
}

/** The project's scope of the coroutines that create repository methods. */
class CreateSpringDataRepositoryIntentionService(private val project: Project) {
  /**
   * SupervisorJob keeps one failed coroutine from cancelling the others in the scope, and work
   * runs on the Default dispatcher's background threads.
   */
  val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): CreateSpringDataRepositoryIntentionService =
      project.getService(CreateSpringDataRepositoryIntentionService::class.java)
  }
}
