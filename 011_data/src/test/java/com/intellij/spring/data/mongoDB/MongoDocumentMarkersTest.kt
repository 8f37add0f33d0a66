/*
 * Covers two MongoDB features of a @Document class and its repository. First, slow line markers
 * are collected for the name identifiers of a document and its fields, and of a plain class and
 * its field; the marker icons tell document, key and field apart. The document-name and field-name
 * helpers are expected to read the collection and name attributes. Second, it checks where MongoDB
 * JSON is injected: into the value and sort of a MongoDB @Query, but not into its collation and
 * not into a JPA @Query.
 */
package com.intellij.spring.data.mongoDB

import com.intellij.psi.impl.HostPsiLiteral
import com.intellij.psi.impl.HostPsiMember
import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.persistence.mongodb.json.MongoDBJsonLanguage
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiTypes
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import icons.DatabaseIcons
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class MongoDocumentMarkersTest {
  @Test
  fun documentMarkersAndQueryInjection() {
    TestPsi.springData()
    cls(SpringDataMongoDbUtils.DOCUMENT)
    val string = type("java.lang.String")
    val book = cls("com.acme.mg.Book", false, anno(SpringDataMongoDbUtils.DOCUMENT, "collection" to HostPsiLiteral("books")))
    val key = book.field("key", string, anno("org.springframework.data.annotation.Id"))
    val title = book.field("title", string, anno(SpringDataMongoDbUtils.FIELD, "name" to HostPsiLiteral("t")))
    // id has no @Id, yet the expected output gives it the key icon, so a field named id is treated
    // as an identifier alongside the annotated key.
    val id = book.field("id", string)
    val pages = book.field("pages", PsiTypes.intType())
    // The @Transient field, like Shelf and its field, is expected to get no marker.
    val cached = book.field("cached", string, anno("org.springframework.data.annotation.Transient"))
    val plain = cls("com.acme.mg.Shelf")
    val shelfName = plain.field("name", string)

    val provider = TestPsi.extension<LineMarkerProviderDescriptor>("com.intellij.codeInsight.lineMarkerProvider", SpringDataMongoDbLineMarkerProvider::class.java.name)
    val result = mutableListOf<LineMarkerInfo<*>>()
    provider.collectSlowLineMarkers(listOf<PsiElement>(book, key, title, id, pages, cached, plain, shelfName).map { (it as HostPsiMember).nameIdentifier }, result)
    // Icons are mapped back to words, and any icon not in the map, the document's included, prints
    // as document.
    val icons = mapOf(DatabaseIcons.MongoField to "field", DatabaseIcons.MongoFieldGoldKey to "key")
    assertEquals(listOf("Book document", "key key", "title field", "id key", "pages field"),
                 result.map { it.element!!.text + " " + (icons[it.icon] ?: "document") })
    assertEquals("Open in Database View", result[0].lineMarkerTooltip)
    // The collection attribute books becomes the document name, and the Field annotation's name t
    // replaces the field name title.
    assertEquals("books", SpringDataMongoDbUtils.getDocumentName(book))
    assertEquals("t", SpringDataMongoDbUtils.getFieldName(title))

    // MongoDB JSON goes into the query attributes of MongoDB repository annotations only
    val query = HostPsiLiteral("{ 'title': ?0 }")
    val sort = HostPsiLiteral("{ 'pages': 1 }")
    val collation = HostPsiLiteral("en_US")
    val jpql = HostPsiLiteral("select b from Book b")
    val repo = cls("com.acme.mg.BookRepository", true)
    repo.method("byTitle", type(book), annotations = listOf(anno("org.springframework.data.mongodb.repository.Query",
      "value" to query, "sort" to sort, "collation" to collation)))
    repo.method("all", type(book), annotations = listOf(anno("org.springframework.data.jpa.repository.Query", "value" to jpql)))
    val manager = InjectedLanguageManager.getInstance(TestPsi.project)
    // Looks for an injected element one character past the literal's start offset in the
    // repository's file; null means nothing is injected there.
    fun injectedAt(literal: HostPsiLiteral) = manager.findInjectedElementAt(repo.containingFile, literal.textRange.startOffset + 1)
    assertEquals(MongoDBJsonLanguage.INSTANCE, injectedAt(query)!!.language)
    // The injected text equals the literal's value, with nothing added around it.
    assertEquals("{ 'title': ?0 }", injectedAt(query)!!.text)
    assertEquals(MongoDBJsonLanguage.INSTANCE, injectedAt(sort)!!.language)
    // The locale string in collation gets no injection, and neither does the JPQL of the JPA
    // @Query.
    assertNull(injectedAt(collation))
    assertNull(injectedAt(jpql))
  }
}
