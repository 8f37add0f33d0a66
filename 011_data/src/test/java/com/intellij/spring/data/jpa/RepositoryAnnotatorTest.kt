/*
 * Builds a JPA entity carrying one @NamedQuery and one @NamedNativeQuery, plus a CrudRepository
 * over it, and collects navigation markers from the repository line marker provider in both
 * directions. First the markers are collected from the name identifiers of the repository and
 * three of its methods, then from the entity class alone. A method is expected to get a marker
 * only when a named query's name is the entity name followed by that method's name, and the marker
 * leads to that annotation. On the entity side, each query annotation is expected to get one
 * marker pointing back to the matching repository method.
 */
package com.intellij.spring.data.jpa

import com.intellij.psi.impl.HostPsiAnnotation
import com.intellij.psi.impl.HostPsiLiteral
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.psi.PsiElement
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RepositoryAnnotatorTest {
  @Test
  fun namedQueryMarkersOnRepositoryMethods() {
    // Runs before any class is built, because later lines resolve CrudRepository through
    // TestPsi.type and require a non-null result.
    TestPsi.springData()
    val string = type("java.lang.String")
    val byNick = HostPsiLiteral("Client.findByNick")
    val byCity = HostPsiLiteral("Client.findByCity")
    val client = cls("com.acme.an.Client", false, anno("jakarta.persistence.Entity"),
                     anno("jakarta.persistence.NamedQuery", "name" to byNick, "query" to HostPsiLiteral("select c from Client c")),
                     anno("jakarta.persistence.NamedNativeQuery", "name" to byCity, "query" to HostPsiLiteral("select * from client")))
    val repo = cls("com.acme.an.ClientRepository", true) {
      // Client is the first type argument of CrudRepository, so it is the domain type whose named
      // queries are matched against the repository's method names.
      listOf(type(TestPsi.type("org.springframework.data.repository.CrudRepository").resolve()!!, type(client), type("java.lang.Long")))
    }
    val findByNick = repo.method("findByNick", type(client), "nick" to string)
    val findByCity = repo.method("findByCity", type(client), "city" to string)
    // No named query is called Client.findByName, so this method serves as the case that must get
    // no marker.
    val findByName = repo.method("findByName", type(client), "name" to string)

    val provider = TestPsi.extension<RelatedItemLineMarkerProvider>("com.intellij.codeInsight.lineMarkerProvider",
                                                                     "com.intellij.spring.data.jpa.annotators.SpringDataRepositoryUastAnnotator")
      
    val result = mutableListOf<RelatedItemLineMarkerInfo<*>>()
    val elements: List<PsiElement> = listOf(repo.nameIdentifier, findByNick.nameIdentifier, findByCity.nameIdentifier, findByName.nameIdentifier)
    // The markers are gathered from name identifiers, not from the methods themselves, and are
    // appended to result; the assertion below expects them in the same order as the input.
    provider.collectNavigationMarkers(elements, result, false)

    assertEquals(listOf("findByNick -> Client.findByNick", "findByCity -> Client.findByCity"), result.map { info ->
      info.element!!.text + " -> " + info.createGotoRelatedItems().joinToString { (it.element as HostPsiAnnotation).findAttributeValue("name")!!.let { v -> (v as HostPsiLiteral).value.toString() } }
    })
    // The tooltip is read from the first marker only, the one on findByNick.
    assertEquals("Navigate to named query", result.first().lineMarkerTooltip)

    // and from the entity's named queries to the methods of its repositories, found in its module
    val fromEntity = mutableListOf<RelatedItemLineMarkerInfo<*>>()
    // Only the entity's name identifier is passed here, yet one marker per query annotation is
    // expected.
    provider.collectNavigationMarkers(listOf(client.nameIdentifier), fromEntity, false)
    // The element text of an entity-side marker is the annotation's short name, and its target is
    // the repository method whose name completes the query name after the Client prefix.
    assertEquals(listOf("NamedQuery -> findByNick", "NamedNativeQuery -> findByCity"), fromEntity.map { info ->
      info.element!!.text + " -> " + info.createGotoRelatedItems().joinToString { (it.element as com.intellij.psi.PsiMethod).name } })
  }
}
