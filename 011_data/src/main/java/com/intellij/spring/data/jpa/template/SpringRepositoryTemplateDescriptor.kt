/*
 * Registers a file template for Spring Data repositories in Java and Kotlin. Its handler builds a
 * generator context from the chosen class name, directory and language, and passes it to the first
 * repository generator extension that accepts it. For each class that generator reports, a usage
 * event is logged with the class's first supertype and language, and then the caller's handler is
 * called.
 */
package com.intellij.spring.data.jpa.template

import com.intellij.jpa.jpb.model.generator.REPOSITORY_GENERATOR_EP
import com.intellij.jpa.jpb.model.generator.RepositoryGeneratorContext
import com.intellij.openapi.application.ReadAction
import com.intellij.psi.createSmartPointer
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.data.SpringDataFeatureUsagesCollector
import com.intellij.spring.data.utils.SpringDataBundle
import com.intellij.spring.templates.SpringFileTemplateDescriptor
import com.intellij.spring.templates.TemplateHandler
import org.jetbrains.jps.model.java.JavaSourceRootType
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UTypeReferenceExpression

internal object SpringRepositoryTemplateDescriptor : SpringFileTemplateDescriptor(
  frameworkTitle = SpringDataBundle.message("spring.component.template.repository"),
  icon = SpringApiIcons.RepositoryBean,
  templateName =
    listOf(
      "Spring Repository.java",
      "Spring Repository.kt"),

  categoryName =
    listOf(
      "Spring Java/repository",
      "Spring Kotlin/repository"
    ),
  matcher = REPOSITORY_TEMPLATE_MATCHER,
  templateMatcher = REPOSITORY_TEMPLATE_MATCHER,
  priority = 200,
  targetRootTypes = setOf(JavaSourceRootType.SOURCE),
  enableInMainPopup = true,
  handler = repositoryTemplateHandler
)

// Reports the generated repository to usage statistics before passing it on
private fun handleRepositoryClass(generatorContext: RepositoryGeneratorContext, handler: (UClass) -> Unit, cls: UClass) {
  /**
   * The supertype is read inside a read action. When the class has no supertype, or the first one
   * is not a type reference, null is logged.
   */
  val parentSuper = ReadAction.compute<String?, Throwable> {
    val uExpr = cls.uastSuperTypes.firstOrNull() as? UTypeReferenceExpression
    uExpr?.qualifiedName
  }

  SpringDataFeatureUsagesCollector.repositoryGeneratedEventFromCompletion(generatorContext.project, parentSuper,
                                                                          cls.sourcePsi?.language?.id)
  handler(cls)
}

private val repositoryTemplateHandler: TemplateHandler = { context, handler ->
  val className = context.className
  val directory = context.dir
  val project = directory.project

  val generatorContext = RepositoryGeneratorContext(project, className, directory.createSmartPointer(),
                                                    language = context.language)
  val generator = REPOSITORY_GENERATOR_EP.extensionList.firstOrNull { it.isApplicable(generatorContext) }
  generator?.generateRepository(generatorContext) { cls: UClass ->
    handleRepositoryClass(generatorContext, handler, cls)
  }
}
