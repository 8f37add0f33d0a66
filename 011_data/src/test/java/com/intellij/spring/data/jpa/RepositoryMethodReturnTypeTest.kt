/*
 * Declares a CrudRepository<Person, Long> with derived, count, exists and @Query methods, plus a
 * raw Repository that has no domain type. It then runs the return-type inspection's visitor over
 * the entity and both repositories, and checks exactly which methods are reported. Only two
 * problems are expected: findByNick, which returns String from a Person repository, and
 * existsByName, which returns String instead of boolean. List<Person>, long for a count, boolean
 * for an exists method, the @Query method and the raw repository's method all pass.
 */
package com.intellij.spring.data.jpa

import com.intellij.psi.impl.HostPsiMethod
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiTypes
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import com.intellij.spring.data.jpa.inspections.SpringDataRepositoryMethodReturnTypeInspection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RepositoryMethodReturnTypeTest {
  @Test
  fun reportsExactlyTheWrongReturnTypes() {
    TestPsi.springData()
    val person = cls("com.acme.rt.Person")
    val repo = cls("com.acme.rt.PersonRepository", true) {
      listOf(type(TestPsi.type("org.springframework.data.repository.CrudRepository").resolve()!!, type(person), type("java.lang.Long")))
    }
    val string = type("java.lang.String")
    repo.method("findByName", type(person), "name" to string)
    // List<Person> is a collection of the domain class, so this method is expected to pass.
    repo.method("findByAge", type(TestPsi.type("java.util.List").resolve()!!, type(person)), "age" to PsiTypes.intType())
    repo.method("findByNick", string, "nick" to string)
    repo.method("countByAge", PsiTypes.longType(), "age" to PsiTypes.intType())
    repo.method("existsByName", string, "name" to string)
    repo.method("existsByNick", PsiTypes.booleanType(), "nick" to string)
    // findCustom returns String but carries @Query, and it is expected to go unreported.
    repo.method("findCustom", string, annotations = listOf(anno("org.springframework.data.jpa.repository.Query")))
    // a repository without its domain type: the inspection has nothing to check against
    val raw = cls("com.acme.rt.RawRepository", true) { listOf(type("org.springframework.data.repository.Repository")) }
    raw.method("findByNick", string)

    val inspection = TestPsi.extension<SpringDataRepositoryMethodReturnTypeInspection>("com.intellij.localInspection")
    // The holder is bound to the repository's file and collects whatever the visitor registers, in
    // order, in holder.results.
    val holder = ProblemsHolder(InspectionManager.getInstance(TestPsi.project), repo.containingFile, false)
    val visitor = inspection.buildVisitor(holder, false)
    // Whole classes are visited, including the entity Person, which must produce no problem of its
    // own.
    listOf(person, repo, raw).forEach { visitor.visitElement(it) }

    assertEquals(listOf(
      "findByNick: Method return type should be assignable from domain class 'Person', its projection or a collection of them",
      "existsByName: Method return type should be 'boolean'"),
      holder.results.map { (it.psiElement.parent as HostPsiMethod).name + ": " + it.descriptionTemplate })
  }
}
