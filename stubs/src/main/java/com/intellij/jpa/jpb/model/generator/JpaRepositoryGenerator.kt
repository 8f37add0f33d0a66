// Stand-in for the JPA model's repository generators (extension point com.intellij.jpb.repositoryGenerator).
package com.intellij.jpa.jpb.model.generator

import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPsiElementPointer
import org.jetbrains.uast.UClass

val REPOSITORY_GENERATOR_EP: ExtensionPointName<JpaRepositoryGenerator> = ExtensionPointName.create("com.intellij.jpb.repositoryGenerator")

interface JpaRepositoryGenerator {
  fun isApplicable(generatorContext: RepositoryGeneratorContext): Boolean

  fun generateRepository(generatorContext: RepositoryGeneratorContext, resultHandler: (UClass) -> Unit)
}

class RepositoryGeneratorContext(
  val project: Project,
  val repositoryClassName: String,
  val directoryPointer: SmartPsiElementPointer<PsiDirectory>,
  val entityClassPointer: SmartPsiElementPointer<PsiClass>? = null,
  val targetFilePointer: SmartPsiElementPointer<PsiFile>? = null,
  val language: Language? = null,
)
