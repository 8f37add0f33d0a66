/*
 * Walks through creating a Spring Data JPA repository: the repository generator, the class
 * template with its usage event and context check, parameters inferred from a derived query method
 * name, and completion of missing methods with their parameter lists. All steps share the Owner
 * entity and the OwnerRepository generated first, so their order matters. The completion steps
 * finish asynchronously and are polled with awaitTrue.
 */
package com.intellij.spring.data.jpa

import com.intellij.psi.impl.HostJavaDirectory
import com.intellij.psi.impl.HostPsiClass
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupManager
import com.intellij.codeInsight.template.TemplateActionContext
import com.intellij.jpa.jpb.model.generator.JpaRepositoryGenerator
import com.intellij.jpa.jpb.model.generator.RepositoryGeneratorContext
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiTypes
import com.intellij.psi.createSmartPointer
import com.intellij.spring.data.SpringDataFeatureUsagesCollector
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import com.intellij.spring.data.jpa.completion.SpringDataCommonsCompletionContributor
import com.intellij.spring.data.jpa.completion.SpringDataJpaRepositoryGenerator
import com.intellij.spring.data.jpa.quickfix.GenerateRepositoryMethodContext
import com.intellij.spring.data.jpa.quickfix.collectSuggestedParametersVariants
import com.intellij.spring.data.jpa.quickfix.getRepositoryMethodParameters
import com.intellij.spring.data.jpa.template.BaseSpringDataClassTemplateContextType
import com.intellij.spring.data.jpa.template.SpringRepositoryTemplateDescriptor
import com.intellij.spring.templates.SpringTemplateContext
import kotlinx.coroutines.runBlocking
import org.jetbrains.uast.UClass
import org.jetbrains.uast.toUElement
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class CreateRepositoryTest {
  @Test
  fun repositoryTextParametersTemplatesAndUsageEvent() {
    TestPsi.springData()
    val string = type("java.lang.String")
    val crud = TestPsi.type("org.springframework.data.repository.CrudRepository").resolve()!!
    // JpaRepository is declared over CrudRepository so generated repositories can extend it.
    cls("org.springframework.data.jpa.repository.JpaRepository", true, typeParams = listOf("T", "ID")) { listOf(type(crud, it.param(0), it.param(1))) }
    // The paging and limiting types that the suggested parameter lists name.
    listOf("Pageable", "Sort", "Limit").forEach { cls("org.springframework.data.domain.$it") }
    val owner = cls("com.acme.cr.Owner", false, anno("jakarta.persistence.Entity"))
    owner.field("id", PsiTypes.longType(), anno("jakarta.persistence.Id"))
    owner.field("name", string)
    owner.field("age", PsiTypes.intType())
    // Directory of the package in which the repositories are generated.
    val dir = HostJavaDirectory(TestPsi.project, "com.acme.cr", TestPsi.module)

    // the generator writes the repository of the entity, with the entity's boxed id type
    val generator = TestPsi.extension<JpaRepositoryGenerator>("com.intellij.jpb.repositoryGenerator", SpringDataJpaRepositoryGenerator::class.java.name)
    val generated = mutableListOf<UClass>()
    generator.generateRepository(RepositoryGeneratorContext(TestPsi.project, "OwnerRepository", dir.createSmartPointer(),
                                                            entityClassPointer = owner.createSmartPointer<com.intellij.psi.PsiClass>(),
                                                            language = JavaLanguage.INSTANCE)) { generated += it }
    // Owner's id is the primitive long, but the type argument is the boxed java.lang.Long.
    assertEquals("package com.acme.cr;\n\npublic interface OwnerRepository extends org.springframework.data.jpa.repository.JpaRepository" +
                 "<com.acme.cr.Owner, java.lang.Long> {\n}\n", TestPsi.project.findClass("com.acme.cr.OwnerRepository")!!.containingFile.text)
    assertEquals("com.acme.cr.OwnerRepository", generated.single().qualifiedName)
    // and of a Spring Data JDBC entity
    cls("org.springframework.data.relational.core.mapping.Table")
    // Pet is a JDBC entity marked by @Table and Spring Data's @Id, not jakarta annotations; its
    // int id is still expected as java.lang.Integer.
    val pet = cls("com.acme.cr.Pet", false, anno("org.springframework.data.relational.core.mapping.Table"))
    pet.field("id", PsiTypes.intType(), anno("org.springframework.data.annotation.Id"))
    generator.generateRepository(RepositoryGeneratorContext(TestPsi.project, "PetRepository", dir.createSmartPointer(), entityClassPointer = pet.createSmartPointer<com.intellij.psi.PsiClass>(),
                                                            language = JavaLanguage.INSTANCE)) { }
    assertEquals("package com.acme.cr;\n\npublic interface PetRepository extends org.springframework.data.jpa.repository.JpaRepository" +
                 "<com.acme.cr.Pet, java.lang.Integer> {\n}\n", TestPsi.project.findClass("com.acme.cr.PetRepository")!!.containingFile.text)

    // the template finds the entity by the repository's name and reports the generated repository
    SpringDataFeatureUsagesCollector.getGroup().events.clear()
    // The handler takes the repository name; the event records JpaRepository as parent and JAVA as
    // language.
    SpringRepositoryTemplateDescriptor.handler!!(SpringTemplateContext("OwnerRepository", dir, JavaLanguage.INSTANCE)) { }
    assertEquals(listOf("repository.created.from.completion" to mapOf("parent_repository_class" to "org.springframework.data.jpa.repository.JpaRepository",
                                                                       "lang" to "JAVA")), SpringDataFeatureUsagesCollector.getGroup().events)
    val repo = TestPsi.type("com.acme.cr.OwnerRepository").resolve()!!
    // The matcher accepts the repository and rejects the entity.
    assertTrue(SpringRepositoryTemplateDescriptor.matcher(repo))
    assertFalse(SpringRepositoryTemplateDescriptor.matcher(owner))
    val context = object : BaseSpringDataClassTemplateContextType("JAVA") {}
    // Offset 0 of a Java file counts as in context; a file whose language is MongoDB JSON does
    // not.
    assertTrue(context.isInContext(TemplateActionContext.expanding(owner.containingFile, 0)))
    assertFalse(context.isInContext(TemplateActionContext.expanding(object : PsiFile {
      override fun getLanguage() = com.intellij.persistence.mongodb.json.MongoDBJsonLanguage.INSTANCE
      override fun getContainingFile() = owner.containingFile
    }, 0)))

    // a repository method being written gets its parameters from its name
    val written = (repo as HostPsiClass).method("findByNameAndAgeGreaterThan", null)
    val editor = object : Editor {}
    val methodContext = GenerateRepositoryMethodContext(TestPsi.project, editor, written.toUElementOrFail(), repo, owner, written.name,
                                                        SpringDataCommonsCompletionContributor().partTreeParserContext)
    val parameters = runBlocking { getRepositoryMethodParameters(methodContext) }
    // The name splits into name and age with GreaterThan; types come from Owner's fields, and the
    // condition with an operator names its parameter with the "Is" form of that operator.
    assertEquals("String name, int ageIsGreaterThan", parameters.joinToString())
    // The first default value among the suggested variants is a page request for page 0 of size
    // 10, unsorted.
    assertEquals("org.springframework.data.domain.PageRequest.of(0, 10, org.springframework.data.domain.Sort.unsorted())",
                 runBlocking { collectSuggestedParametersVariants(methodContext, parameters) }.flatMap { it.parameters }.firstNotNullOf { it.defaultValue })

    // completion offers the methods the repository lacks, then the parameter lists of the one inserted: the one chosen creates it
    val contributor = TestPsi.extension<SpringDataCommonsCompletionContributor>("com.intellij.completion.contributor")
    // A method named only by a prefix, as if the user is still typing it.
    val typing = repo.method("findByNameAnd", null)
    val offered = CompletionResultSet().also {
      contributor.fillCompletionVariants(CompletionParameters(typing.nameIdentifier, repo.containingFile, CompletionType.BASIC, 0, 1, editor, null), it)
    }.elements
    // One suggestion per Owner field in declared order, each appended after "And".
    assertEquals(listOf("findByNameAndId", "findByNameAndName", "findByNameAndAge"), offered.map { it.lookupString })
    // Insertion ends at the end of the typed name.
    val insertion = InsertionContext(repo.containingFile, editor, typing.nameIdentifier.textRange.endOffset)
    // Inserting the last offer, findByNameAndAge, opens a second lookup of parameter lists.
    offered.last().handleInsert(insertion)
    val lookup = LookupManager.getInstance(TestPsi.project)
    awaitTrue { lookup.shown.isNotEmpty() }
    // After the name's own parameters the lists add Pageable, Sort, Limit, or Sort with Limit.
    assertEquals(listOf("String name, int age", "String name, int age, Pageable pageable", "String name, int age, Sort sort",
                        "String name, int age, Limit limit", "String name, int age, Sort sort, Limit limit"), lookup.shown.map { it.lookupString })
    lookup.shown.last().handleInsert(insertion)
    // Choosing the last list adds the method to the repository, which happens asynchronously.
    awaitTrue { repo.methods.last().name == "findByNameAndAge" }
    // The return type is expected as a List of the entity.
    assertEquals("List<Owner> findByNameAndAge(String name, int age, Sort sort, Limit limit)", repo.methods.last().let { m ->
      "${m.returnType!!.presentableText} ${m.name}(${m.parameterList.parameters.joinToString { it.type.presentableText + " " + it.name }})" })

    // the id type of an entity without an id attribute is not known
    assertNull(entityIdClass(null, cls("com.acme.cr.Note", false, anno("jakarta.persistence.Entity"))))
  }

  /**
   * Fails the test at once through !! if the method has no UAST element.
   */
  private fun com.intellij.psi.PsiMethod.toUElementOrFail() = toUElement()!!

  /**
   * Polls every 20 ms for up to 5 seconds, so a condition that never holds fails the test rather
   * than hanging it.
   */
  private fun awaitTrue(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    // Checked once more after the loop, since the loop also stops on the deadline.
    assertTrue(condition())
  }
}
