/*
 * Drives the ORM framework extension points for Spring Data MongoDB, from the units provider down
 * to the tree nodes. Order is a @Document with an @Id field, a plain field, a @Transient field and
 * a getter; Customer is a @Document with no collection name. The unit named data is expected to
 * list both with their document names and attributes. The searcher should map Order's class to the
 * same entity and a plain class to none, and the node tree should show key and field icons. Spring
 * Data is then set up, after which a MongoRepository's domain class joins the entities while a
 * @RepositoryDefinition class's domain class does not.
 */
package com.intellij.spring.data.mongoDB.orm

import com.intellij.psi.impl.HostPsiLiteral
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.psi.PsiTypes
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import com.intellij.psi.impl.HostPsiClassLiteral
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils.DOCUMENT
import com.intellij.spring.data.mongoDB.orm.model.SpringDataMongoDbOrmEntity
import icons.DatabaseIcons
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

// MongoDB documents of a module as ORM units, entities, attributes and tree nodes
class MongoOrmTest {
  @Test
  fun documentsAsOrmEntitiesAndNodes() {
    val project = TestPsi.project
    cls(DOCUMENT)
    // The value is read and discarded, so only what its getter sets up matters before the units
    // are gathered.
    TestPsi.module
    val string = type("java.lang.String")
    val order = cls("com.acme.mgorm.Order", false, anno(DOCUMENT, "collection" to HostPsiLiteral("orders")))
    order.field("key", string, anno("org.springframework.data.annotation.Id"))
    order.field("total", PsiTypes.intType())
    order.field("note", string, anno("org.springframework.data.annotation.Transient"))
    // getLabel has no backing field, yet it is expected to become the attribute label, while note,
    // being @Transient, is left out.
    order.method("getLabel", string)
    // Customer has no collection attribute, and its document name is expected to be customer, the
    // class name with a lower-case first letter.
    cls("com.acme.mgorm.Customer", false, anno(DOCUMENT)).field("name", string)
    val plain = cls("com.acme.mgorm.Plain")

    val unitsProvider = OrmUnitsProvider.getForFramework(SpringDataMongodbOrmFramework)
    val unit = unitsProvider.getUnits(project).single { it.name == "data" }
    // Sorting by name gives Customer, Order, and reversing that puts Order first, so entities[0]
    // is Order.
    val entities = unit.entities.filterIsInstance<SpringDataMongoDbOrmEntity>().filter { it.name in setOf("Order", "Customer") }.sortedBy { it.name }.reversed()
    assertEquals(listOf("Order orders", "Customer customer"), entities.map { it.name + " " + it.documentName })
    // Each attribute shows its name, id flag and type name: key is the id, and total keeps the
    // primitive type int.
    assertEquals(listOf("key true java.lang.String", "total false int", "label false java.lang.String"),
                 entities[0].attributes.map { "${it.name} ${it.isId} ${it.typeFqn}" })

    val searcher = OrmSearcher.getForFramework(SpringDataMongodbOrmFramework)
    // a getter's property keeps its field's name under a Turkish default locale
    val locale = java.util.Locale.getDefault()
    java.util.Locale.setDefault(java.util.Locale.forLanguageTag("tr"))
    // Item has both a field id and a getter getId, and exactly one attribute named id is expected,
    // so the two merge into one.
    try { assertEquals(listOf("id"), SpringDataMongoDbOrmEntity(cls("com.acme.mgorm.Item").apply { field("id", string); method("getId", string) }).attributes.map { it.name }) }
    finally { java.util.Locale.setDefault(locale) }
    // The searcher must return an entity equal to the one from the unit.
    assertEquals(entities[0], searcher.findEntityForClass(order))
    assertNull(searcher.findEntityForClass(plain))

    val nodes = OrmNodeProvider.EP_NAME.extensionList.single { it.framework == SpringDataMongodbOrmFramework }
      .createFrameworkNode(project, unitsProvider).children
    val orderNode = nodes.single { it.presentation.presentableText == "Order" }
    val icons = mapOf(DatabaseIcons.MongoFieldGoldKey to "key", DatabaseIcons.MongoField to "field")
    // Child nodes are rendered as text plus icon word; an icon missing from the map would print as
    // null.
    assertEquals(listOf("key key", "total field", "label field"),
                 orderNode.children.map { it.presentation.presentableText + " " + icons[it.presentation.getIcon(false)] })

    // domain classes of MongoDB repositories are entities too; a @RepositoryDefinition interface is no MongoDB repository
    TestPsi.springData()
    val crud = type("org.springframework.data.repository.CrudRepository").resolve()!!
    val mongo = cls("org.springframework.data.mongodb.repository.MongoRepository", true, typeParams = listOf("T", "ID")) {
      listOf(type(crud, type(it.typeParameters[0]), type(it.typeParameters[1])))
    }
    val wishlist = cls("com.acme.mgorm.Wishlist")
    val shopper = cls("com.acme.mgorm.Shopper", false, anno("jakarta.persistence.Entity"))
    cls("com.acme.mgorm.WishlistStore", true) { listOf(type(mongo, type(wishlist), string)) }
    // ShopperStore names Shopper, a JPA @Entity, through @RepositoryDefinition instead of
    // extending MongoRepository.
    cls("com.acme.mgorm.ShopperStore", true, anno("org.springframework.data.repository.RepositoryDefinition",
        "domainClass" to HostPsiClassLiteral(type(shopper)), "idClass" to HostPsiClassLiteral(string)))
    // Filtering to these two names keeps the check independent of Order, Customer and any other
    // entities in the unit.
    assertEquals(listOf("Wishlist"), unit.entities.map { it.name }.filter { it in setOf("Wishlist", "Shopper") })
  }
}
