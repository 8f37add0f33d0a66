/*
 * Exercises running repository queries from three entry points: the JPQL line marker provider, the
 * run action on repository methods in the structure view, and the MongoDB run marker provider. The
 * JPA part registers an H2 data source and collects markers for two @Query repository methods, one
 * derived method and one @Query method on a non-repository class. It then checks that following a
 * marker's related item, and also performing the action, each put the query text into the selected
 * editor. The MongoDB part builds a MongoRepository hierarchy and expects its marker to appear
 * only after a MongoDB data source is added. Running that marker opens a separate console while
 * the JPA console keeps its JPQL.
 */
package com.intellij.spring.data.jpa

import com.intellij.psi.impl.HostPsiLiteral
import com.intellij.psi.impl.HostPsiMethod
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.psi.PsiElement
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import com.intellij.spring.data.jpa.action.RunRepositoryMethodAction
import com.intellij.spring.data.jpa.linemarker.SpringDataRunJpqlLineMarkerProvider
import com.intellij.spring.data.logical.SpringRepositoryMethodLogicalModel
import com.intellij.spring.data.logical.SpringRepositoryMethodType
import com.intellij.database.Dbms
import com.intellij.database.console.JdbcConsoleProviderCore
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.spring.data.mongoDB.linemarker.SpringDataRunMongoDbLineMarkerProvider
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class RunQueryTest {
  @Test
  fun runMarkersAndActionOnQueryMethods() {
    TestPsi.springData()
    val string = type("java.lang.String")
    val car = cls("com.acme.rq.Car")
    val repo = cls("com.acme.rq.CarRepository", true) {
      listOf(type(TestPsi.type("org.springframework.data.repository.CrudRepository").resolve()!!, type(car), type("java.lang.Long")))
    }
    val query = "org.springframework.data.jpa.repository.Query"
    val byColor = repo.method("byColor", type(car), "color" to string,
                              annotations = listOf(anno(query, "value" to HostPsiLiteral("select c from Car c where c.color = ?1"))))
    val cheap = repo.method("cheapest", type(car), annotations = listOf(anno(query, "value" to HostPsiLiteral("select c from Car c order by c.price"))))
    val derived = repo.method("findByModel", type(car), "model" to string)
    val service = cls("com.acme.rq.CarService")
    // CarService is no repository, so its @Query method is the one the JPQL provider is expected
    // to skip.
    val notRepo = service.method("top", type(car), annotations = listOf(anno(query, "value" to HostPsiLiteral("select c from Car c"))))

    // queries run in a console of the project's data source
    DataSourceStorage.getProjectStorage(TestPsi.project).addDataSource(LocalDataSource.create("cars", "org.h2.Driver", "jdbc:h2:mem:cars", "sa"))
    // Returns the text of the currently selected editor, or null when none is selected; later
    // checks use it to see what a run put into the console.
    fun console() = FileEditorManager.getInstance(TestPsi.project).selectedTextEditor?.document?.text
    val jpql = TestPsi.extension<SpringDataRunJpqlLineMarkerProvider>("com.intellij.codeInsight.lineMarkerProvider")
    val result = mutableListOf<RelatedItemLineMarkerInfo<*>>()
    jpql.collectNavigationMarkers(listOf<PsiElement>(byColor.nameIdentifier, cheap.nameIdentifier, derived.nameIdentifier, notRepo.nameIdentifier),
                                  result, false)
    // Only byColor and cheapest are @Query methods on a repository. findByModel is derived and top
    // sits on CarService, so neither gets a marker.
    assertEquals(listOf("byColor", "cheapest"), result.map { it.element!!.text })
    assertEquals("Run Query", result[0].lineMarkerTooltip)
    // Navigating the single related item of the cheapest marker runs its query, and no wait
    // follows, so the console text is expected to be there at once.
    result[1].createGotoRelatedItems().single().navigate()
    assertEquals("select c from Car c order by c.price", console())

    val action = TestPsi.extension<RunRepositoryMethodAction>("action")
    // Builds an event for the place structure whose data lookup works by key name. The selected
    // item is a QUERY logical model of the given repository method, the project key yields the
    // test project, and any other key yields null.
    fun event(method: HostPsiMethod) = AnActionEvent("structure") { id ->
      when (id) {
        PlatformCoreDataKeys.SELECTED_ITEM.name -> SpringRepositoryMethodLogicalModel(repo, method, SpringRepositoryMethodType.QUERY, false)
        "project" -> TestPsi.project
        else -> null
      }
    }
    val onQuery = event(byColor)
    action.update(onQuery)
    assertEquals("Run Repository Method", onQuery.presentation.text)
    assertTrue(onQuery.presentation.isEnabled)
    val onDerived = event(derived)
    action.update(onDerived)
    // Both events wrap their method as QUERY, yet the derived one hides the action, so visibility
    // depends on the method and not only on the model's type.
    assertFalse(onDerived.presentation.isVisible)

    action.actionPerformed(onQuery)
    // Unlike the marker click, the action fills the console later. The test therefore polls every
    // 20 ms for up to 5 seconds, and on timeout the assertion reports whatever text was found.
    val deadline = System.currentTimeMillis() + 5000
    while (console() != "select c from Car c where c.color = ?1" && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertEquals("select c from Car c where c.color = ?1", console())

    // MongoDB repositories get their run markers where MongoDB JSON is injected, once there is a MongoDB data source
    cls("org.springframework.data.mongodb.core.mapping.Document")
    val crud = TestPsi.type("org.springframework.data.repository.CrudRepository").resolve()!!
    // MongoRepository passes its own T and ID to CrudRepository, so the Car and Long given by
    // TyreRepository reach CrudRepository.
    val mongo = cls("org.springframework.data.mongodb.repository.MongoRepository", true, typeParams = listOf("T", "ID")) {
      listOf(type(crud, type(it.typeParameters[0]), type(it.typeParameters[1])))
    }
    val tyres = cls("com.acme.rq.TyreRepository", true) { listOf(type(mongo, type(car), type("java.lang.Long"))) }
    val byWidth = tyres.method("byWidth", type(car), annotations = listOf(anno("org.springframework.data.mongodb.repository.Query",
                                                                           "value" to HostPsiLiteral("{ 'width': ?0 }"))))
    val byBrand = tyres.method("findByBrand", type(car), "brand" to string)
    val mongoMarkers = TestPsi.extension<SpringDataRunMongoDbLineMarkerProvider>("com.intellij.codeInsight.lineMarkerProvider")
    // The methods themselves are passed here, not their name identifiers, and byColor from the JPA
    // repository is included as a method that must get no MongoDB marker.
    fun mongoMarked() = mutableListOf<RelatedItemLineMarkerInfo<*>>().also { mongoMarkers.collectNavigationMarkers(listOf(byWidth, byBrand, byColor), it, false) }
    // With only the H2 data source registered, no MongoDB marker is expected.
    assertEquals(emptyList<Any>(), mongoMarked())
    // Marked as Dbms.MONGO; adding this data source is the only change between the empty result
    // above and the single marker below.
    val tyresDs = LocalDataSource.create("tyres", "mongodb.jdbc.MongoDriver", "jdbc:mongodb://localhost/tyres", "sa").apply { dbms = Dbms.MONGO }
    DataSourceStorage.getProjectStorage(TestPsi.project).addDataSource(tyresDs)
    // findByBrand is derived, so byWidth with its MongoDB @Query is the only marker expected.
    val marker = mongoMarked().single()
    assertEquals("byWidth", marker.element!!.text)
    // its click runs the query in a console of the MongoDB data source; the JPA console keeps its JPQL
    (marker as RelatedItemLineMarkerInfo<PsiElement>).navigationHandler.navigate(java.awt.event.MouseEvent(javax.swing.JPanel(), 0, 0, 0, 0, 0, 1, false), marker.element)
    // An empty invokeAndWait returns only after the events queued on the Swing event thread before
    // it have run, so the console opened by the click exists by the next line.
    javax.swing.SwingUtilities.invokeAndWait {}
    // single() fails if the run created no database session or more than one.
    val session = DatabaseSessionManager.getInstance(TestPsi.project).getSessions().single()
    val mongoConsole = JdbcConsoleProviderCore.getValidConsole(TestPsi.project, session.clientsWithFile.single().virtualFile)!!
    // The MongoDB console is tied to tyresDs and holds the JSON query as written, the ?0
    // placeholder included.
    assertEquals(listOf(tyresDs, "{ 'width': ?0 }"), listOf(mongoConsole.dataSource, mongoConsole.view!!.consoleEditor.document.text))
    // The selected JPA editor still shows the JPQL that the action put there.
    assertEquals("select c from Car c where c.color = ?1", console())
  }
}
