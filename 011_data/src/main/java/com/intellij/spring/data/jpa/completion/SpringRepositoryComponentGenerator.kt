/*
 * Supports generating a new Spring Data repository. selectEntityClass and
 * selectBaseRepositoryClass each pass their choice, possibly null, to a callback.
 * SpringRepositoryComponentGenerator then writes the interface source and adds the file to a
 * directory. With no entity it leaves out the type arguments, and with no base class it leaves out
 * the supertype.
 */
package com.intellij.spring.data.jpa.completion

import com.intellij.jpa.jpb.model.generator.RepositoryGeneratorContext
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.lang.Language
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.data.jpa.entityIdClass
import com.intellij.spring.data.jpa.findMatchedEntity

internal val LOG: Logger = Logger.getInstance(SpringDataJpaRepositoryGenerator::class.java)

/** The base repositories offered for a new repository, most specific first. */
internal val BASE_REPOSITORIES = listOf(
  "org.springframework.data.jpa.repository.JpaRepository",
  "org.springframework.data.repository.ListCrudRepository",
  "org.springframework.data.repository.CrudRepository",
  "org.springframework.data.repository.Repository")

/** The entity of a new repository: the project's entity that the repository's name starts with. */
internal fun selectEntityClass(generatorContext: RepositoryGeneratorContext, handler: (OrmEntity?) -> Unit) {
  val searchers = OrmSearcher.getAllForProject(generatorContext.project)
  val entities = generatorContext.directoryPointer.element?.let { directory ->
    directory.children.filterIsInstance<PsiClass>().mapNotNull { psiClass -> searchers.firstNotNullOfOrNull { it.findEntityForClass(psiClass) } }
  } ?: emptyList()
  // findMatchedEntity picks among the entity names by the repository class name. The handler gets
  // null when no entity carries the returned name.
  val name = findMatchedEntity(generatorContext.repositoryClassName, entities.map { it.name })
  handler(entities.firstOrNull { it.name == name })
}

/** The base repository of a new repository: the most specific one on the project's class path. */
internal fun selectBaseRepositoryClass(generatorContext: RepositoryGeneratorContext, handler: (PsiClass?) -> Unit) {
  val facade = JavaPsiFacade.getInstance(generatorContext.project)
  // Tries the list in order over the project's whole scope, so JpaRepository wins when present and
  // CrudRepository is used only when the two before it are absent. The handler gets null when none
  // resolves.
  handler(BASE_REPOSITORIES.firstNotNullOfOrNull { facade.findClass(it, GlobalSearchScope.allScope(generatorContext.project)) })
}

/** Writes a repository interface of an entity, extending the base repository with the entity and its id type. */
internal class SpringRepositoryComponentGenerator(private val project: Project,
                                                  private val baseRepositoryClass: PsiClass?,
                                                  private val ormEntity: OrmEntity?) {
  fun generate(repositoryClassName: String, directory: PsiDirectory, language: Language?): PsiElement? {
    // entityClass is null when there is no entity or its pointer no longer resolves.
    val entityClass = ormEntity?.classPsiPointer?.element
    // Any language other than kotlin, null included, produces Java syntax.
    val kotlin = language?.id == "kotlin"
    // The repository goes into the entity's package, so com.shop.Book gives com.shop. A class in
    // the default package gives an empty name, and then no package line is written.
    val packageName = entityClass?.qualifiedName?.substringBeforeLast('.', "")
    val base = baseRepositoryClass?.qualifiedName
    // Type arguments are the entity's qualified name and its id class, or java.lang.Long when
    // entityIdClass finds none, giving for example <com.shop.Book, java.lang.Long>. Without an
    // entity they are left empty.
    val typeArguments = entityClass?.let { "<${it.qualifiedName}, ${entityIdClass(ormEntity, it) ?: "java.lang.Long"}>" } ?: ""
    val text = buildString {
      if (!packageName.isNullOrEmpty()) append("package ").append(packageName).append(if (kotlin) "\n\n" else ";\n\n")
      // For BookRepository with base JpaRepository, Kotlin gets interface BookRepository :
      // org.springframework.data.jpa.repository.JpaRepository<com.shop.Book, java.lang.Long> { }.
      // Java uses public interface and extends instead. With no base, no supertype is written.
      if (kotlin) append("interface ").append(repositoryClassName).append(base?.let { " : $it$typeArguments" } ?: "").append(" {\n}\n")
      else append("public interface ").append(repositoryClassName).append(base?.let { " extends $it$typeArguments" } ?: "").append(" {\n}\n")
    }
    val fileName = repositoryClassName + if (kotlin) ".kt" else ".java"
    // Returns what directory.add returns. Language.ANY is used for the created file when no
    // language was given.
    return directory.add(PsiFileFactory.getInstance(project).createFileFromText(fileName, language ?: Language.ANY, text))
  }
}
