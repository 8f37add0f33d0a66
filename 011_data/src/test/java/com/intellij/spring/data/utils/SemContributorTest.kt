/*
 * Checks that semantic (JAM) elements are found for a small Spring Data setup. The setup has a
 * @RepositoryDefinition interface over Order, an @Id field, an @EnableJdbcRepositories
 * configuration class, and a method carrying a custom annotation that is itself annotated with
 * @QueryAnnotation. Each positive lookup is paired with a negative one on a neighbouring element,
 * such as the entity for the repository definition or an unannotated field for the id.
 */
package com.intellij.spring.data.utils

import com.intellij.psi.impl.HostPsiClassLiteral
import com.intellij.psi.PsiTypes
import com.intellij.semantic.SemService
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import com.intellij.spring.data.commons.model.jam.SpringCustomQueryAnnotation
import com.intellij.spring.data.commons.model.jam.SpringDataDocumentId
import com.intellij.spring.data.commons.model.jam.SpringRepositoryDefinition
import com.intellij.spring.data.jdbc.jam.EnableJdbcRepositories
import com.intellij.spring.data.rest.SpringProjectionJamComponent
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class SemContributorTest {
  @Test
  fun semanticElementsAreFoundOnARepository() {
    TestPsi.springData()
    val order = cls("com.acme.sem.Order")
    val id = order.field("id", type("java.lang.Long"), anno("org.springframework.data.annotation.Id"))
    val total = order.field("total", PsiTypes.longType())
    // MyQuery counts as a query annotation only through the @QueryAnnotation on its own class, so
    // the custom query lookup below has to follow that meta-annotation.
    cls("com.acme.sem.MyQuery", false, anno("org.springframework.data.annotation.QueryAnnotation"))
    val repo = cls("com.acme.sem.OrderRepository", true,
                   anno("org.springframework.data.repository.RepositoryDefinition",
                        "domainClass" to HostPsiClassLiteral(type(order)), "idClass" to HostPsiClassLiteral(type("java.lang.Long"))))
    val custom = repo.method("findBig", type(order), annotations = listOf(anno("com.acme.sem.MyQuery")))
    val plain = repo.method("findAll", type(order))
    val config = cls("com.acme.sem.Config", false, anno("org.springframework.data.jdbc.repository.config.EnableJdbcRepositories"))

    // assertSame requires the JAM element to wrap this very PSI class.
    assertSame(repo, SpringRepositoryDefinition.META.getJamElement(repo)!!.psiElement)
    assertNull(SpringRepositoryDefinition.META.getJamElement(order))
    assertSame(id, SpringDataDocumentId.FIELD_META.getJamElement(id)!!.psiElement)
    assertNull(SpringDataDocumentId.FIELD_META.getJamElement(total))
    assertNotNull(EnableJdbcRepositories.META.getJamElement(config))
    // The repository carries no projection annotation, so no projection component is expected.
    assertNull(SpringProjectionJamComponent.META.getJamElement(repo))
    val sem = SemService.getSemService(TestPsi.project)
    // The custom query element reports MyQuery's fully qualified name as its annotation. findAll,
    // which lacks it, yields an empty list rather than null.
    assertEquals(listOf("com.acme.sem.MyQuery"), sem.getSemElements(SpringCustomQueryAnnotation.JAM_KEY, custom).map { it.annotation })
    assertEquals(emptyList<Any>(), sem.getSemElements(SpringCustomQueryAnnotation.JAM_KEY, plain))
  }
}
