/*
 * Generates a Spring Data repository method from a reference to a method that does not exist yet.
 * The code first builds a GenerateRepositoryMethodContext holding the repository class, its domain
 * entity and the method name. It then derives parameters from the parsed part tree and suggests
 * extra Pageable, Sort or Limit variants and return types. Update methods with criteria also get
 * @Modifying and a generated @Query. The create-method action runs inside one write command; for a
 * call outside the repository it then either starts a parameter template at the call site or,
 * under a registry flag, re-types '('. PSI reads in the suspend functions are wrapped in
 * readAction, and document edits run in write actions or on the EDT.
 */
package com.intellij.spring.data.jpa.quickfix

import com.intellij.codeInsight.completion.CompletionUtil
import com.intellij.codeInsight.daemon.impl.quickfix.CreateFromUsageUtils
import com.intellij.codeInsight.intention.impl.TypeExpression
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.codeInsight.template.TextResult
import com.intellij.codeInsight.template.impl.ConstantNode
import com.intellij.codeInsight.template.impl.MacroCallNode
import com.intellij.codeInsight.template.impl.TemplateManagerImpl
import com.intellij.codeInsight.template.macro.VariableOfTypeMacro
import com.intellij.database.dialects.base.endOffset
import com.intellij.database.dialects.base.startOffset
import com.intellij.javaee.utils.persistence.data.parser.domain.PropertyPath
import com.intellij.jpa.jpb.model.model.PartTree
import com.intellij.jpa.jpb.model.repository.JpqlQuerySettings
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryMethodConverter
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.HEditorUtil
import com.intellij.jpa.jpb.model.util.toPsiType
import com.intellij.lang.jvm.JvmModifier
import com.intellij.lang.jvm.actions.AnnotationAttributeRequest
import com.intellij.lang.jvm.actions.AnnotationAttributeValueRequest
import com.intellij.lang.jvm.actions.AnnotationRequest
import com.intellij.lang.jvm.actions.CreateMethodRequest
import com.intellij.lang.jvm.actions.ExpectedParameter
import com.intellij.lang.jvm.actions.ExpectedType
import com.intellij.lang.jvm.actions.JvmElementActionFactories
import com.intellij.lang.jvm.types.JvmSubstitutor
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.edtWriteAction
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.actionSystem.TypedAction
import com.intellij.openapi.editor.ex.util.EditorUtil
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiExpression
import com.intellij.psi.PsiJvmSubstitutor
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.PsiTypes
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.data.commons.util.SpringDataPartTreeParserContext
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.utils.SpringDataBundle
import org.jetbrains.uast.UAnnotated
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UField
import org.jetbrains.uast.UIdentifier
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.USimpleNameReferenceExpression
import org.jetbrains.uast.UastEmptyExpression
import org.jetbrains.uast.findContaining
import org.jetbrains.uast.getContainingUClass
import org.jetbrains.uast.getContainingUMethod
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.getUCallExpression
import org.jetbrains.uast.getUastParentOfType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Exposes the coroutine scope held by the project-level
 * CreateSpringDataRepositoryIntentionService, so callers can launch the suspend functions below.
 */
fun getDataRepositoryIntentionCoroutineScope(project: Project): CoroutineScope =
  CreateSpringDataRepositoryIntentionService.getInstance(project).scope

/**
 * Resolves everything in a single read action and yields null as soon as the repository class, its
 * domain class or the method name cannot be found. The repository file comes from
 * getOriginalPsiElement, so a completion copy of the class is mapped back to its real element when
 * one exists.
 */
suspend fun getContext(
  project: Project,
  editor: Editor,
  uReference: UElement,
): GenerateRepositoryMethodContext? = readAction {
  val repositoryClass = getRepositoryClassFromReference(uReference) ?: return@readAction null
  val entityClass = RepositorySearch.getInstance(repositoryClass.project).getDomainClass(repositoryClass) ?: return@readAction null
  val methodName = getRepositoryMethodName(uReference) ?: return@readAction null
  val repositoryFile = getOriginalPsiElement(repositoryClass).containingFile
  val context = SpringDataPartTreeParserContext.create()
  GenerateRepositoryMethodContext(
    project,
    editor,
    uReference,
    repositoryClass,
    entityClass,
    methodName,
    context,
    repositoryFile!!,
  )
}

/**
 * Types expected at the usage site take priority; part-tree based suggestions are computed only
 * when that lookup comes back empty.
 */
suspend fun collectReturnTypeVariants(
  context: GenerateRepositoryMethodContext,
  parameters: List<RepositoryParameter>,
): List<PsiType> {
  val expectedReturnTypes = expectedReturnTypes(context)
  if (expectedReturnTypes.isNotEmpty()) {
    return expectedReturnTypes
  }
  return suggestedReturnTypesByPartTree(context, parameters)
}

/**
 * Returns at most one type. It first asks CreateFromUsageUtils for the type expected at the
 * nearest enclosing expression and keeps the first guess unless it is void. Otherwise it looks at
 * the nearest enclosing method (non-void return type) or field (its type).
 */
suspend fun expectedReturnTypes(context: GenerateRepositoryMethodContext): List<PsiType> {
  val reference = readAction {
    getParentOfType(context.reference, UExpression::class.java, false)?.sourcePsi as? PsiExpression
  }
  if (reference != null) {
    val expectedTypes = readAction {
      CreateFromUsageUtils.guessExpectedTypes(reference, true)
    }
    if (expectedTypes.isNotEmpty()) {
      val expectedType = expectedTypes.first().type
      if (expectedType.presentableText != PsiTypes.voidType().presentableText) {
        return listOf(expectedType)
      }
    }
  }

  val uastParent: UAnnotated? = readAction {
    // The nearest of expression, method or field wins, and the reference itself counts. So when an
    // expression sits between the reference and a declaration, the result is null and no
    // declaration type is used.
    getParentOfType(context.reference, false, UExpression::class.java, UMethod::class.java, UField::class.java)
  }
  val type: PsiType? = when (uastParent) {
    is UMethod -> uastParent.returnType.takeIf { it?.canonicalText != PsiTypes.voidType().canonicalText }
    is UField -> uastParent.type
    else -> null
  }

  return type?.let {
    // The type is rebuilt from its canonical text within project scope; this inner return leaves
    // the function directly.
    return listOf(PsiType.getTypeByName(it.canonicalText, context.project, GlobalSearchScope.projectScope(context.project)))
  } ?: emptyList()
}

/**
 * The order of checks decides the outcome: update, then delete, exists, count, pageable and
 * finally plain queries. For example, a delete method gets void, int, long and boolean followed by
 * the collection and entity types. A method with a Pageable parameter gets Page, Slice and List of
 * the entity, minus any wrapper whose availability check fails.
 */
suspend fun suggestedReturnTypesByPartTree(context: GenerateRepositoryMethodContext, parameters: List<RepositoryParameter>): List<PsiType> {
  val partTree = context.partTreeFromContext
  return when {
    partTree.isUpdate -> updateTypes()
    partTree.isDelete -> {
      updateTypes() + collectionTypes(context)
    }

    partTree.isExistsProjection -> listOf(PsiTypes.booleanType())
    partTree.isCountProjection -> listOf(PsiTypes.longType())
    isPageable(parameters) -> {
      val types = arrayOf(
        RepositoryMethodModel.WrapType.Page,
        RepositoryMethodModel.WrapType.Slice,
        RepositoryMethodModel.WrapType.List,
      )
      val filteredWrapTypes = readAction { filterWrapTypes(context, types) }
      return createExpectedTypes(context, filteredWrapTypes)
    }

    else -> {
      collectionTypes(context)
    }
  }
}

/**
 * The order here becomes the order of the offered variants. Collection wrappers of the entity come
 * first, except for find-one queries; then the bare entity type, then the single-instance
 * wrappers.
 */
private suspend fun collectionTypes(context: GenerateRepositoryMethodContext): List<PsiType> {
  val result = mutableListOf<PsiType>()
  if (!isFindOneQuery(context)) {
    val types = RepositoryMethodModel.WrapType.collectionValues()
    result += createExpectedTypes(context, types)
  }

  result += entityTypes(context)

  val types = RepositoryMethodModel.WrapType.instanceValues()
  result += createExpectedTypes(context, types)

  return result
}

/**
 * Single-element list holding the entity class as a type; it needs a read action because toPsiType
 * reads PSI.
 */
internal suspend fun entityTypes(context: GenerateRepositoryMethodContext): List<PsiType> = readAction {
  listOf(context.entityClass.toPsiType())
}

/**
 * Return types offered for update methods, in this order; delete methods also start with them.
 */
private fun updateTypes(): List<PsiType> = listOf(
  PsiTypes.voidType(),
  PsiTypes.intType(),
  PsiTypes.longType(),
  PsiTypes.booleanType(),
)

/**
 * Each wrap type whose class is found in the project's full scope becomes Wrapper<Entity>;
 * wrappers whose class is missing are dropped without notice. For example, if the Slice class
 * cannot be found, only the others remain.
 */
internal suspend fun createExpectedTypes(context: GenerateRepositoryMethodContext, types: Array<RepositoryMethodModel.WrapType>): List<PsiType> {
  return readAction {
    val javaPsiFacade = JavaPsiFacade.getInstance(context.project)
    val entityType = context.entityClass.toPsiType()
    types.mapNotNull {
      javaPsiFacade.findClass(it.fqn, GlobalSearchScope.allScope(context.project))?.let { psiClass ->
        JavaPsiFacade.getElementFactory(context.project).createType(
          psiClass,
          entityType
        )
      }
    }.toList()
  }
}

/**
 * Reads PSI without taking a read action itself, so callers must already hold one, as
 * suggestedReturnTypesByPartTree does.
 */
private fun filterWrapTypes(context: GenerateRepositoryMethodContext, types: Array<RepositoryMethodModel.WrapType>): Array<RepositoryMethodModel.WrapType> {
  val javaPsiFacade = JavaPsiFacade.getInstance(context.project)
  // Wrap types that need an availability check are kept only when their class is on the classpath
  return types.filter {
    !(it.isCheckAvailability && javaPsiFacade.findClass(it.fqn, GlobalSearchScope.allScope(context.project)) == null)
  }.toTypedArray()
}

/**
 * True when any parameter is flagged as pageable; an empty list gives false.
 */
private fun isPageable(parameters: List<RepositoryParameter>): Boolean = parameters.any { it.isPageable }

/**
 * Picks the receiver's class type according to the element kind. For an identifier it uses the
 * receiver of the enclosing qualified expression; for a call, its receiver type; for a qualified
 * expression, its own receiver. Any other element goes through its call expression. When no
 * receiver type resolves, the class containing the reference is returned instead, which covers
 * unqualified calls made inside the repository itself.
 */
fun getRepositoryClassFromReference(uReference : UElement) : PsiClass? {
  var type: PsiClassType? = null
  when (uReference) {
    is UIdentifier -> {
      type = getParentOfType(uReference, UQualifiedReferenceExpression::class.java, true)
        ?.receiver?.expressionType as? PsiClassType
    }

    is UCallExpression -> {
      type = uReference.receiverType as? PsiClassType
    }

    is UQualifiedReferenceExpression -> {
      type = uReference.receiver.expressionType as? PsiClassType
    }

    else -> {
      type = (uReference.getUCallExpression()?.receiverType as? PsiClassType)
    }
  }

  type?.resolve()?.let {
    return it
  }
  return getContainingUClass(uReference)?.javaPsi
}

private fun getReceiverType(uReference : UElement?) : PsiClassType? {
  when (uReference) {
    is UCallExpression ->
      return uReference.receiverType as? PsiClassType

    is UQualifiedReferenceExpression ->
      return uReference.receiver.expressionType as? PsiClassType
  }
  val uCallExpression = uReference?.getUCallExpression()
  if (uCallExpression != null) {
    return uCallExpression.receiverType as? PsiClassType
  }
  return getReceiverType(uReference?.uastParent)
}

/**
 * Qualified expressions recurse into their selector, so "repo.findByName" yields the selector's
 * name; other elements fall back to the name of their call expression, or null when there is none.
 */
fun getRepositoryMethodName(uReference: UElement?): String? = when (uReference) {
  is UIdentifier -> uReference.name
  is UCallExpression -> uReference.methodName
  is UQualifiedReferenceExpression -> getRepositoryMethodName(uReference.selector)
  is USimpleNameReferenceExpression -> uReference.identifier
  else -> {
    uReference.getUCallExpression()?.methodName
  }
}

/**
 * The derived parameters alone always form the first variant. Query-prefix methods that are not
 * find-one also get variants with Pageable, Sort, Limit, and Sort plus Limit, each only when its
 * class resolves. For example, findByName with all three classes available gives five lists:
 * [name], [name, pageable], [name, sort], [name, limit], [name, sort, limit]. An empty input
 * yields no variants at all.
 */
suspend fun collectSuggestedParametersVariants(
  context: GenerateRepositoryMethodContext,
  repositoryParameters: List<RepositoryParameter>,
): Collection<RepositoryParameterList> {
  return readAction {
    if (repositoryParameters.isEmpty()) {
      return@readAction emptyList()
    }

    val parameterVariants = mutableListOf<RepositoryParameterList>()
    parameterVariants.add(RepositoryParameterList(repositoryParameters))
    if (isQuery(context) && !isFindOneQuery(context)) {
      val pageable = createParameter(
        context,
        "pageable",
        "org.springframework.data.domain.Pageable",
        "org.springframework.data.domain.PageRequest.of(0, 10, org.springframework.data.domain.Sort.unsorted())"
      )
      pageable?.let {
        parameterVariants += RepositoryParameterList(repositoryParameters + listOf(pageable))
      }

      val sort = createParameter(context, "sort", "org.springframework.data.domain.Sort", "org.springframework.data.domain.Sort.unsorted()")
      val limit = createParameter(context, "limit", "org.springframework.data.domain.Limit", "org.springframework.data.domain.Limit.of(10)")

      sort?.let {
        parameterVariants += RepositoryParameterList(repositoryParameters + listOf(sort))
      }

      limit?.let {
        parameterVariants += RepositoryParameterList(repositoryParameters + listOf(limit))
      }

      if (sort != null && limit != null) {
        parameterVariants += RepositoryParameterList(repositoryParameters + listOf(sort, limit))
      }
    }

    parameterVariants
  }
}

/**
 * Compares against the subject prefix followed by "One"; with prefix "find", "findOneByName"
 * matches and "findByName" does not.
 */
private fun isFindOneQuery(context: GenerateRepositoryMethodContext): Boolean {
  return isQuery(context) && context.methodName.startsWith(context.partTreeFromContext.subject.prefix + "One")
}

/**
 * Returns null when the class is not visible from the repository's resolve scope. The type is
 * created from text in the repository's context, and defaultValue is Java expression text later
 * used as the template's default for that parameter.
 */
private fun createParameter(
  context: GenerateRepositoryMethodContext,
  name: String,
  fqn: String,
  defaultValue: String,
): RepositoryParameter? {
  val javaPsiFacade = JavaPsiFacade.getInstance(context.project)
  return if (javaPsiFacade.findClass(fqn, context.repositoryClass.resolveScope) != null) {
    val pageableType = PsiElementFactory.getInstance(context.project).createTypeFromText(fqn, context.repositoryClass)
    RepositoryParameter(name, pageableType, defaultValue = defaultValue)
  }
  else {
    null
  }
}

/**
 * Only these five read prefixes count as queries; update, delete and other prefixes make this
 * false.
 */
private fun isQuery(context: GenerateRepositoryMethodContext): Boolean = context.partTreeFromContext.subject.prefix in arrayOf(
  RepositoryMethodModel.MethodPrefix.Find.caption,
  RepositoryMethodModel.MethodPrefix.Read.caption,
  RepositoryMethodModel.MethodPrefix.Get.caption,
  RepositoryMethodModel.MethodPrefix.Query.caption,
  RepositoryMethodModel.MethodPrefix.Stream.caption,
)

/**
 * Variants are suggested only when the call has no arguments yet and at least one parameter was
 * derived.
 */
fun needSuggestParameterVariants(
  existsParams: Collection<RepositoryParameter>,
  possibleParameters: Collection<RepositoryParameter>,
): Boolean {
  return when {
    existsParams.isNotEmpty() -> false
    possibleParameters.isEmpty() -> false
    else -> true
  }
}

/**
 * Maps each argument of the enclosing call (the reference itself is skipped as the start) to the
 * first derived parameter of the same type, or else to a new "attrN" parameter. The counter
 * advances only for unmatched arguments. For example, arguments (String, int) with derived [name:
 * String] give [name, attr0].
 */
suspend fun getExistsParams(context: GenerateRepositoryMethodContext, possibleParameters: Collection<RepositoryParameter>) : List<RepositoryParameter> {
  return readAction {
    var attrNum = 0
    getParentOfType(context.reference, UCallExpression::class.java, true)?.valueArguments?.map {
      val type = it.expressionType
      possibleParameters.firstOrNull { it.type == type } ?: RepositoryParameter("attr${attrNum++}", type)
    } ?: emptyList()
  }
}

/**
 * Creates parameters for spring repository method like findAllBy...
 */
suspend fun getRepositoryMethodParameters(context: GenerateRepositoryMethodContext): List<RepositoryParameter> {
  return readAction {
    // One name counter map is shared by the update parameter and all criteria parameters, so
    // suffixes stay unique across the whole list.
    val parameterNames = mutableMapOf<String, Int>()
    val parameters = mutableListOf<RepositoryParameter>()
    // For an update method without criteria, the whole entity becomes a parameter named after the
    // lowercased entity class name. With criteria, the property to update is the text between the
    // prefix and the first "By". For example, "updateNameById" with prefix "update" gives "Name",
    // resolved against the entity; if its type does not resolve, no update parameter is added. Any
    // update parameter comes before the criteria parameters.
    if (context.partTreeFromContext.isUpdate) {
      if (context.partTreeFromContext.parts.isEmpty()) {
        val entityClass = context.entityClass
        val type = entityClass.toPsiType()
        val (name, type1) = parameterNameAndType(type, "SIMPLE_PROPERTY", entityClass.name!!.lowercase(), parameterNames, context.entityClass)
        parameters += RepositoryParameter(name, type1, isUpdating = true)
      }
      else {
        val propertyPathToUpdate = context.partTreeFromContext.subject.prefix?.let { prefix ->
          context.methodName.substringBefore("By").substringAfter(prefix)
        }
        if (propertyPathToUpdate != null) {
          val propertyPath = PropertyPath.from(propertyPathToUpdate, context.entityClass.toPsiType())
          propertyPath.type?.let { propertyType ->
            val (name, type1) = parameterNameAndType(propertyType, "SIMPLE_PROPERTY", propertyPath.segment, parameterNames, context.entityClass)
            parameters += RepositoryParameter(name, type1, propertyPath, isUpdating = true)
          }
        }
      }
    }

    val parts = context.partTreeFromContext.parts

    val destination = mutableListOf<RepositoryParameter>()
    // Nested segments are joined with capitalization, so address.city becomes "addressCity". The
    // type comes from the last segment; failing that, from a parameter of the enclosing method
    // named like the first segment; otherwise the part is skipped.
    for (part in parts) {
      val property = part.property.segment ?: continue
      var propertyPath = part.property
      val propertyPathBuilder = StringBuilder()
      propertyPathBuilder.append(propertyPath.segment)
      while (propertyPath.next() != null) {
        propertyPath = propertyPath.next()!!
        propertyPathBuilder.append(propertyPath.segment.capitalize())
      }
      val psiType = propertyPath.type ?: context.reference.getContainingUMethod()?.uastParameters?.firstOrNull {
        it.name == property
      }?.type ?: continue
      // A BETWEEN criterion yields two parameters of the same type, e.g. "createdAfter" and
      // "createdBefore", both tied to the same property path.
      if ("BETWEEN" == part.type.name) {
        val (aName, aType) = parameterNameAndType(psiType, "AFTER", propertyPathBuilder.toString(), parameterNames, context.entityClass)
        val (beName, beFType) = parameterNameAndType(psiType, "BEFORE", propertyPathBuilder.toString(), parameterNames, context.entityClass)
        destination.addAll(
          listOf(
            RepositoryParameter(aName, aType, propertyPath),
            RepositoryParameter(beName, beFType, propertyPath)
          )
        )
      }
      else {
        val (name, type1) = parameterNameAndType(psiType, part.type.name, propertyPathBuilder.toString(), parameterNames, context.entityClass)
        destination += RepositoryParameter(name, type1, propertyPath)
      }
    }

    parameters.addAll(destination)
    parameters
  }
}

// Repeated names get a numeric suffix counted per base name
private fun parameterNameAndType(psiType: PsiType, partType: String, name: String, parameterNames: MutableMap<String, Int>, context: PsiElement): Pair<String, PsiType> {
  var (name, type) = getPropertyNameWithModifier(partType, name, psiType, context)
  var uniqueName = name
  // The first use of a base name keeps it plain and stores 1; each later use appends the stored
  // count and increments it, giving name, name1, name2.
  if (parameterNames.containsKey(name)) {
    val count = parameterNames[name]!!
    uniqueName += count
    parameterNames[name] = count + 1
  }
  else {
    parameterNames[name] = 1
  }
  return Pair(uniqueName, type)
}

/**
 * Maps a part type name to a name suffix. IN and NOT_IN instead pluralize the name and wrap the
 * type in java.util.Collection. Both LESS_THAN and LESS_THAN_EQUAL give "IsLessThan", and both
 * greater variants give "IsGreaterThan". Unknown or null part types leave name and type unchanged.
 */
private fun getPropertyNameWithModifier(partType: String?, propertyName: String, psiType: PsiType, context: PsiElement): Pair<String, PsiType> {
  return if (partType != null) {
    when (partType) {
      "GREATER_THAN" -> {
        Pair(propertyName + "IsGreaterThan", psiType)
      }
      "BEFORE" -> {
        Pair(propertyName + "Before", psiType)
      }
      "AFTER" -> {
        Pair(propertyName + "After", psiType)
      }
      "IN" -> {
        Pair(StringUtil.pluralize(propertyName), collectionType(context, psiType))
      }
      "LESS_THAN_EQUAL" -> {
        Pair(propertyName + "IsLessThan", psiType)
      }
      "LESS_THAN" -> {
        Pair(propertyName + "IsLessThan", psiType)
      }
      "GREATER_THAN_EQUAL" -> {
        Pair(propertyName + "IsGreaterThan", psiType)
      }
      "NOT_IN" -> {
        Pair(StringUtil.pluralize(propertyName), collectionType(context, psiType))
      }
      else -> {
        Pair(propertyName, psiType)
      }
    }
  }
  else {
    Pair(propertyName, psiType)
  }
}

/**
 * Builds Collection<T> from the canonical text of T, resolved in the context of the given element
 * (the entity class at the call sites above).
 */
private fun collectionType(context: PsiElement, psiType: PsiType): PsiType {
  return JavaPsiFacade.getInstance(context.project).elementFactory.createTypeFromText("java.util.Collection<${psiType.canonicalText}>", context)
}

/**
 * Only update methods that have criteria get annotations; every other method is created without
 * any.
 */
internal suspend fun methodAnnotationRequest(context: GenerateRepositoryMethodContext, returnTypes: List<SimpleExpectedType>, parameters: List<RepositoryParameter>): Collection<AnnotationRequest> {
  return if (isModifyingQuery(context)) {
    modifyingAnnotations(context, returnTypes, parameters)
  }
  else {
    emptyList()
  }
}

private suspend fun modifyingAnnotations(context: GenerateRepositoryMethodContext, returnTypes: List<SimpleExpectedType>, parameters: List<RepositoryParameter>): Collection<AnnotationRequest> {
  val result = mutableListOf<AnnotationRequest>()
  result += SimpleAnnotationRequest("org.springframework.data.jpa.repository.Modifying")
  readAction {
    extractJpqlQuery(context, returnTypes, parameters)?.let { query ->
      result += SimpleAnnotationRequest("org.springframework.data.jpa.repository.Query", listOf(AnnotationAttributeRequest("value", AnnotationAttributeValueRequest.StringValue(query))))
    }
  }

  return result
}

private fun extractJpqlQuery(
  context: GenerateRepositoryMethodContext,
  returnTypes: List<SimpleExpectedType>,
  parameters: List<RepositoryParameter>
): String? {
  val querySettings = JpqlQuerySettings(context.methodName, true)
  try {
    val methodConverter = RepositoryMethodConverter.getInstance(context.project)
    val useNamedParameters = querySettings.useNamedParameters
    val queryParameters = parameters.filter { !it.isUpdating }.filter { it.propertyPath != null }.map {
      RepositoryAttribute(propertyPath = toPropertyPath(it.propertyPath!!))
    }
    val updateParameters = parameters.filter { it.isUpdating }.filter { it.propertyPath != null }.map {
      RepositoryMethodModel.UpdateValue(fieldPath = toPropertyPath(it.propertyPath!!), parameterValue = it.name)
    }

    val methodModel = CreateSpringDataRepositoryIntentionServiceExtractJpqlQueryMethodModelClosure(
      queryParameters,
      parameters,
      context.entityClass.qualifiedName!!,
      returnTypes.first().psiType.canonicalText,
      RepositoryMethodModel.MethodPrefix.Update
    )
    methodModel.generatedPartTree = PartTree(context.methodName)
    methodModel.updateValues = updateParameters
    methodModel.useNamedParameters = true
    return methodConverter.extractJPQL(methodModel, context.entityClass, useNamedParameters)
  }
  catch (e: Exception) {
    Logger.getInstance(CreateSpringDataRepositoryIntentionService::class.java).error("Unable to extract JPQL query", e)
  }
  return null
}

/**
 * Joins all segments with dots, e.g. address.city; the first segment is always appended.
 */
private fun toPropertyPath(propertyPath: PropertyPath): String {
  val propertyPathBuilder = StringBuilder()
  var propertyPath = propertyPath
  propertyPathBuilder.append(propertyPath.segment)
  while (propertyPath.next() != null) {
    propertyPath = propertyPath.next()!!
    propertyPathBuilder.append(".").append(propertyPath.segment)
  }
  return propertyPathBuilder.toString()
}

/**
 * An update prefix alone is not enough; at least one criterion part is required.
 */
private fun isModifyingQuery(context: GenerateRepositoryMethodContext): Boolean {
  return context.partTreeFromContext.isUpdate && context.partTreeFromContext.parts.isNotEmpty()
}

suspend fun suggestReturnType(context: GenerateRepositoryMethodContext, parameters: List<RepositoryParameter>) {
  val typeVariants = collectReturnTypeVariants(context, parameters)

  generateRepositoryMethod(context, typeVariants, parameters)
}

/**
 * When the reference lies inside a repository class, the method is created in that class, all
 * return types are offered and the enclosing field or method (or the reference) is replaced.
 * Otherwise the method goes into the resolved repository class with only the first return type.
 * Generation stops quietly when no target class or no create-method action is found.
 */
suspend fun generateRepositoryMethod(context: GenerateRepositoryMethodContext, returnTypes: Collection<PsiType>, parameters: List<RepositoryParameter>) {
  val project = context.project
  val inRepositoryClass = readAction { isInRepositoryClass(context.reference) }
  val returnTypeRequests = returnTypes.map { SimpleExpectedType(it) }
  val repositoryClass = if (!inRepositoryClass) context.repositoryClass else readAction {
    getContainingUClass(context.reference)?.javaPsi
  } ?: return
  val methodAnnotationRequest = methodAnnotationRequest(context, returnTypeRequests, parameters)

  val createMethodRequest = object : CreateMethodRequest {
    override fun getMethodName(): String {
      return context.methodName
    }

    override fun getReturnType(): List<ExpectedType> {
      return if (inRepositoryClass) returnTypeRequests else returnTypeRequests.take(1)
    }

    override fun getModifiers(): Collection<JvmModifier> {
      return listOf(JvmModifier.ABSTRACT)
    }

    override fun getAnnotations(): Collection<AnnotationRequest> {
      return methodAnnotationRequest
    }

    override fun getTargetSubstitutor(): JvmSubstitutor {
      return PsiJvmSubstitutor(project, PsiSubstitutor.EMPTY)
    }

    override fun getExpectedParameters(): List<ExpectedParameter> {
      return parameters.map {
        SimpleExpectedParameter(it)
      }
    }

    override fun isValid(): Boolean {
      return true
    }

    override fun getElementToReplace(): PsiElement? {
      return if (inRepositoryClass) {
        (getParentOfType(context.reference, true, UField::class.java, UMethod::class.java) ?: context.reference).sourcePsi
      }
      else {
        null
      }
    }
  }

  val action = readAction {
    JvmElementActionFactories.createMethodActions(repositoryClass, createMethodRequest).firstOrNull()
  } ?: return

  // The usage document is committed under a write action and then unblocked, so the action sees
  // PSI that matches the editor text.
  val documentManager = PsiDocumentManager.getInstance(project)
  edtWriteAction {
    documentManager.commitDocument(context.editor.document)
  }

  documentManager.doPostponedOperationsAndUnblockDocument(context.editor.document)
  val isRepositoryMLCompletionEnabled = Registry.`is`("com.intellij.spring.data.jpa.useMlRepositoryParametersCompletion")

  // Everything runs as one command with a bundle-provided name. The editor is passed to the action
  // only for in-repository generation; for external usages the repository template is finished
  // and, unless the ML flag is on, the parameter template is started at the call site.
  WriteCommandAction.runWriteCommandAction(
    project,
    SpringDataBundle.message("completion.SpringData.generateRepositoryMethod"),
    null,
    {
      documentManager.commitDocument(context.editor.document)
      documentManager.doPostponedOperationsAndUnblockDocument(context.editor.document)
      action.invoke(project, if (inRepositoryClass) context.editor else null, context.repositoryFile)
      if (!inRepositoryClass) {
        finishRepositoryMethodTemplate(context, project)
        if (!isRepositoryMLCompletionEnabled) {
          startParametersTemplate(context, parameters)
        }
      }
    }
  )

  // With the ML flag on and an external usage, the usage editor is reopened, the caret is moved
  // after the reference, and '(' is fed through TypedAction so the editor's typing handlers
  // process it as if the user typed it.
  if (!isRepositoryMLCompletionEnabled || inRepositoryClass) {
    return
  }
  withContext(Dispatchers.EDT) {
    FileEditorManager.getInstance(project).openEditor(OpenFileDescriptor(project, context.editor.virtualFile), true)
    context.editor.caretModel.moveToOffset(context.reference.sourcePsi!!.textRange.endOffset)
    TypedAction.getInstance().actionPerformed(context.editor, '(', EditorUtil.getEditorDataContext(context.editor))
  }
}

/**
 * Tries the UAST parent chain first and then a lookup from the source PSI element.
 */
private fun getContainingUClass(uElement: UElement): UClass? = uElement.getContainingUClass() ?: uElement.sourcePsi?.let {
  it.findContaining(UClass::class.java)
}

/**
 * Falls back to the given element when CompletionUtil reports no original.
 */
fun <T : PsiElement> getOriginalPsiElement(psiElement: T): T = CompletionUtil.getOriginalElement(psiElement) ?: psiElement

/**
 * Inside a repository, brackets are inserted only when no empty-expression parent exists.
 * Elsewhere they are inserted only when no call expression surrounds the element, that is, when
 * the reference is not already a call.
 */
fun shouldInsertBrackets(uElement: UElement): Boolean {
  return when {
    isInRepositoryClass(uElement) -> {
      getParentOfType(uElement, UastEmptyExpression::class.java, true) == null
    }
    else -> {
      getUCallExpression(uElement) == null
    }
  }
}

/**
 * Does nothing unless the repository file has a document and is open in an editor. For the first
 * such editor it moves any active template to its end without restarting it, then commits the
 * document so later PSI reads see the new method.
 */
private fun finishRepositoryMethodTemplate(context: GenerateRepositoryMethodContext, project: Project) {
  val document = FileDocumentManager.getInstance().getDocument(context.repositoryFile.virtualFile) ?: return
  val editors = EditorFactory.getInstance().getEditors(document, context.project)
  if (editors.isNotEmpty()) {
    val repositoryEditor = editors.first()
    TemplateManagerImpl.getTemplateState(repositoryEditor)?.gotoEnd(false)
    PsiDocumentManager.getInstance(project).commitDocument(repositoryEditor.document)
  }
}

/**
 * The template text lists one variable per parameter, e.g. "$name$, $pageable$". Existing call
 * arguments are deleted from the start of the first to the end of the last, and insertion then
 * begins at that start. Each variable suggests variables of the parameter's type, defaults to the
 * parameter's defaultValue or else its name, and is always stopped at.
 */
private fun startParametersTemplate(context: GenerateRepositoryMethodContext, parameters: List<RepositoryParameter>) {
  val project = context.project
  val template = TemplateManager
    .getInstance(project)
    .createTemplate(
      "Spring repository parameters",
      "",
      parameters.joinToString(", ") { "$" + it.name + "$" }
    )
  val uElement = HEditorUtil.getElementAtCaret(context.editor).getUastParentOfType<UElement>(UElement::class.java) ?: return
  val element = uElement
  var offset = calculateBestLookupOffset(element)
  val uCallExpression = getUCallExpression(element)
  if (uCallExpression != null && uCallExpression.valueArgumentCount > 0) {
    val startOffset = uCallExpression.valueArguments.minOf { it.sourcePsi!!.startOffset }
    val endOffset = uCallExpression.valueArguments.maxOf { it.sourcePsi!!.endOffset }
    context.editor.document.deleteString(startOffset, endOffset)
    offset = startOffset
  }
  for (repositoryParameter in parameters) {
    val defaultExpression = repositoryParameter.defaultValue?.let {
      ConstantNode(TextResult(it))
    } ?: ConstantNode(TextResult(repositoryParameter.name))
    val expression = MacroCallNode(VariableOfTypeMacro()).apply {
      addParameter(TypeExpression(context.project, arrayOf(repositoryParameter.type)))
    }

    template.addVariable(repositoryParameter.name, expression, defaultExpression, true)
  }
  FileEditorManager.getInstance(project).openEditor(OpenFileDescriptor(project, context.editor.virtualFile), true)

  // When "()" is inserted at the reference end, the caret goes one past the computed offset, which
  // lands inside the new parentheses when that offset is the reference end.
  if (shouldInsertBrackets(element)) {
    context.editor.document.insertString(context.reference.sourcePsi!!.endOffset, "()")
    context.editor.caretModel.moveToOffset(offset + 1)
  } else {
    context.editor.caretModel.moveToOffset(offset)
  }

  TemplateManager.getInstance(project).startTemplate(
    context.editor,
    template,
    CreateSpringDataRepositoryIntentionServiceStartParametersTemplateClosure2(context)
  )
}

/**
 * Checks whether the class containing the element (which may be null) is a Spring Data repository.
 */
fun isInRepositoryClass(uElement: UElement): Boolean {
  return SpringDataUtil.isRepository(getContainingUClass(uElement)?.javaPsi)
}

/**
 * Inside a repository, gives one before the end of the enclosing method, or the element's end when
 * there is no method. Elsewhere, gives one before the end of the surrounding call, e.g. for
 * "repo.findByName()" spanning 10..27 the offset is 26, just before ')'; with no call, the
 * element's end.
 */
fun calculateBestLookupOffset(uElement: UElement): Int {
  if (isInRepositoryClass(uElement)) {
    val method = getParentOfType(uElement, UMethod::class.java, true)
    return if (method != null) {
      method.sourcePsi!!.endOffset - 1
    } else {
      uElement.sourcePsi!!.endOffset
    }
  }
  else {
    return getUCallExpression(uElement)?.let {
      it.sourcePsi!!.endOffset - 1
    } ?: uElement.sourcePsi!!.endOffset
  }
}

/**
 * The element itself counts when it is a qualified or call expression; if no such parent exists,
 * the lookup starts from the element.
 */
fun getUCallExpression(uReference: UElement): UCallExpression? {
  val uastParent = getParentOfType(
    uReference,
    false,
    UQualifiedReferenceExpression::class.java,
    UCallExpression::class.java
  ) ?: uReference
  return uastParent.getUCallExpression()
}
