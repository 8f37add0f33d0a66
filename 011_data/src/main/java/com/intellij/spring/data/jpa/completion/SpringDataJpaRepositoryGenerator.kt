/*
 * Creates a Spring Data JPA repository class for an entity and passes the resulting UClass to a
 * callback. generateRepository first resolves the entity. Without an entity pointer,
 * selectEntityClass supplies one. With a pointer, each OrmSearcher of the project is asked until
 * one maps the class to an entity. A base repository class is then selected. The file is generated
 * inside a named write command, and its first class is converted to a UClass under a read action.
 */
package com.intellij.spring.data.jpa.completion

import com.intellij.jpa.jpb.model.generator.JpaRepositoryGenerator
import com.intellij.jpa.jpb.model.generator.RepositoryGeneratorContext
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.PsiFile
import com.intellij.spring.data.utils.SpringDataBundle
import org.jetbrains.uast.UClass
import org.jetbrains.uast.toUElement

class SpringDataJpaRepositoryGenerator : JpaRepositoryGenerator {
  override fun isApplicable(generatorContext: RepositoryGeneratorContext): Boolean {
    // Accepts every context.
    return true
  }

  override fun generateRepository(generatorContext: RepositoryGeneratorContext,
                                  resultHandler: (UClass) -> Unit) {
    val entityClassPointer = generatorContext.entityClassPointer
    if (entityClassPointer == null) {
      selectEntityClass(generatorContext) { ormEntity ->
        selectBaseRepositoryClassAndGenerateRepository(ormEntity, generatorContext, resultHandler)
      }
    }
    else {
      // If the pointer no longer resolves or no searcher knows the class, ormEntity is null and
      // generation still proceeds with a null entity.
      val ormEntity = entityClassPointer.element?.let { entityClass ->
        OrmSearcher.getAllForProject(generatorContext.project).firstNotNullOfOrNull {
          it.findEntityForClass(entityClass)
        }
      }
      selectBaseRepositoryClassAndGenerateRepository(ormEntity, generatorContext, resultHandler)
    }
  }

  private fun selectBaseRepositoryClassAndGenerateRepository(ormEntity: OrmEntity?,
                                                             generatorContext: RepositoryGeneratorContext,
                                                             resultHandler: (UClass) -> Unit) {
    selectBaseRepositoryClass(generatorContext) { baseRepositoryClass ->
      val repositoryClassName = generatorContext.repositoryClassName

      val repositoryClass = try {
        val psiFile = WriteCommandAction.writeCommandAction(generatorContext.project)
          .withName(SpringDataBundle.message("completion.SpringData.generate.repository.command.name", repositoryClassName))
          .compute<PsiFile?, RuntimeException> {
            val targetFile = generatorContext.targetFilePointer?.element
            // A vanished target directory makes the command yield null instead of generating
            // anything.
            val containingDirectory = generatorContext.directoryPointer.element ?: return@compute null
            val generator = SpringRepositoryComponentGenerator(generatorContext.project, baseRepositoryClass, ormEntity)
            // The language of an existing target file wins over the context's default language.
            val language = targetFile?.language ?: generatorContext.language
            val generatedTemplate = generator.generate(repositoryClassName, containingDirectory, language)
            // The command's result is the file returned by shortenReferences. A null template, or
            // no TemplateHelper for it, gives null.
            TemplateHelper.getInstance(generatedTemplate ?: return@compute null)?.shortenReferences(generatedTemplate.containingFile)
          }

        val openedFile = ReadAction.compute<UClass?, RuntimeException> {
          HPsiUtil.getFirstClass(psiFile)?.toUElement(UClass::class.java)
        }
        openedFile
      }
      catch (ex: Exception) {
        LOG.error(ex)
        null
      }
      // The handler runs only when a UClass was actually produced.
      if (repositoryClass != null) resultHandler(repositoryClass)
    }
  }
}
