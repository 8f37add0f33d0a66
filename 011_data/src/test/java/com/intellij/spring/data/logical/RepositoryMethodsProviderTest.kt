/*
 * Checks that the repository methods provider groups the methods of a CrudRepository<Book, Long>
 * by kind for the logical structure view, and that it gives nothing for other beans. The four
 * declared methods are expected in MODIFYING, COUNT, DELETE and QUERY. save and findById come from
 * CrudRepository and are marked as inherited. A stereotype element over a plain class is expected
 * to be neither applicable nor to yield any elements.
 */
package com.intellij.spring.data.logical

import com.intellij.ide.structureView.logical.LogicalStructureElementsProvider
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiTypes
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import com.intellij.spring.model.jam.stereotype.SpringRepository
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement
import com.intellij.spring.model.logical.SpringBeanLogicalModel
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class RepositoryMethodsProviderTest {
  @Test
  fun repositoryMethodsByKind() {
    TestPsi.springData()
    val book = cls("com.acme.lg.Book")
    val repo = cls("com.acme.lg.BookRepository", true) {
      listOf(type(TestPsi.type("org.springframework.data.repository.CrudRepository").resolve()!!, type(book), type("java.lang.Long")))
    }
    repo.method("findByTitle", type(book), "title" to type("java.lang.String"))
    repo.method("countByYear", PsiTypes.longType(), "year" to PsiTypes.intType())
    repo.method("deleteByTitle", PsiTypes.voidType(), "title" to type("java.lang.String"))
    // setTitle has no query-method prefix, so its @Modifying annotation alone is expected to place
    // it in MODIFYING.
    repo.method("setTitle", PsiTypes.intType(), annotations = listOf(anno("org.springframework.data.jpa.repository.Modifying")))

    @Suppress("UNCHECKED_CAST")
    val provider = TestPsi.extension<SpringRepositoryMethodsProvider>("com.intellij.logicalStructureElementsProvider")
    val model = SpringBeanLogicalModel(SpringRepository(repo))
    assertTrue(provider.isApplicable(model))
    // Each group is keyed by its type name, and each element is its name with a star appended when
    // inherited, e.g. findById*. associate keeps the last group if two share a name.
    val groups = provider.getElements(model).associate { g -> g.type.name to g.elements.map { it.navigationElement.name + if (it.isInherited) "*" else "" } }
    // Map equality ignores the order of the groups, but each element list is compared in order, so
    // findByTitle must come before findById.
    assertEquals(mapOf("MODIFYING" to listOf("setTitle"), "DELETE" to listOf("deleteByTitle"), "SAVE" to listOf("save*"),
                       "COUNT" to listOf("countByYear"), "QUERY" to listOf("findByTitle", "findById*")), groups)

    // a bean that is no repository has no repository methods
    val service = object : SpringStereotypeElement(book as PsiClass) {}
    assertFalse(provider.isApplicable(SpringBeanLogicalModel(service)))
    assertEquals(emptyList<Any>(), provider.getElements(SpringBeanLogicalModel(service)))
  }
}
