/*
 * Adds a gutter icon to Spring Data MongoDB repository methods whose query annotation holds an
 * injected MongoDB JSON query, and clicking the icon runs that query in a database console.
 * collectNavigationMarkers runs a chain of early returns: the element must be a method in a
 * repository class that inherits MongoRepository, and the project must have a Mongo data source.
 * findInjectedQl then finds the injected query, and markerInfo builds the marker around it. On
 * click, the handler resolves a smart pointer to the query under a read action, then switches to
 * the EDT to call the console action.
 */
package com.intellij.spring.data.mongoDB.linemarker

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder
import com.intellij.database.dialects.mongo.MongoDialect
import com.intellij.database.intentions.RunQueryInConsoleIntentionAction
import com.intellij.database.psi.DbPsiFacade
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.persistence.mongodb.json.MongoDBJsonLanguage
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.psi.PsiElement
import com.intellij.psi.createSmartPointer
import com.intellij.psi.util.InheritanceUtil
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.icons.SpringDataIcons
import com.intellij.spring.data.utils.SpringDataBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getContainingUClass
import org.jetbrains.uast.sourcePsiElement
import org.jetbrains.uast.toUElement
import java.awt.event.MouseEvent
import javax.swing.Icon

class SpringDataRunMongoDbLineMarkerProvider : RelatedItemLineMarkerProvider() {

	/**
	 * Only the first annotation on a method whose name appears here is used, and only its "value"
	 * attribute is searched for an injection.
	 */
	private val QUERY_ANNOTATIONS = listOf(
		"org.springframework.data.mongodb.repository.Aggregation",
		"org.springframework.data.mongodb.repository.CountQuery",
		"org.springframework.data.mongodb.repository.DeleteQuery",
		"org.springframework.data.mongodb.repository.ExistsQuery",
		"org.springframework.data.mongodb.repository.Query",
		"org.springframework.data.mongodb.repository.Update"
	)

	override fun getId(): String {
		return "SpringDataRunMongoQueryLineMarkerProvider"
	}

	override fun getName(): String {
		return SpringDataBundle.message("spring.data.lineMarker.runMongoQuery")
	}

	override fun getIcon(): Icon {
		return SpringDataIcons.SpringRepositoryRunMongo
	}

	override fun collectNavigationMarkers(element: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>) {
		val uMethod = element.toUElement(UMethod::class.java) ?: return
		val uClass = uMethod.getContainingUClass() ?: return

		if (!SpringDataUtil.isRepository(uClass.javaPsi)) return

		if (!InheritanceUtil.isInheritor(uClass.javaPsi, "org.springframework.data.mongodb.repository.MongoRepository")) {
			return
		}

		val dbPsiFacade = DbPsiFacade.getInstance(element.project)
		// This runs on every call, so a project with no Mongo-dialect data source gets no markers,
		// even on valid repository methods.
		val hasMongoDataSources = dbPsiFacade.dataSources.any { it.databaseDialect is MongoDialect }
		if (!hasMongoDataSources) {
			return
		}

		val injectedElement = findInjectedQl(uMethod) ?: return
		val markerInfo = markerInfo(uMethod, injectedElement) ?: return
		result.add(markerInfo)
	}

	private fun findInjectedQl(uMethod: UMethod): PsiElement? {
		val containingFile = uMethod.javaPsi.containingFile

		val queryAnnotation = uMethod.uAnnotations
			.find { it.qualifiedName in QUERY_ANNOTATIONS }
			?.javaPsi ?: return null

		val queryValue = queryAnnotation.findAttributeValue("value") ?: return null

		val manager = InjectedLanguageManager.getInstance(containingFile.project)
		// The offset is one character past the start of the attribute value, so for a string
		// literal the lookup lands just inside the opening quote, where the injected fragment
		// starts.
		val queryValueElement = manager.findInjectedElementAt(containingFile, queryValue.textOffset + 1) ?: return null

		// An injection in any other language gives no marker.
		if (queryValueElement.getLanguage() != MongoDBJsonLanguage.INSTANCE) return null

		return queryValueElement
	}

	private fun markerInfo(uMethod: UMethod, injectedElement: PsiElement): RelatedItemLineMarkerInfo<PsiElement>? {
		// A smart pointer is kept rather than the element, because the click can come after the
		// file is reparsed.
		val injectedElementPointer = injectedElement.createSmartPointer()
		// The marker is attached to the method's anchor element; a method without one gets no
		// marker.
		val uMethodAnchor = uMethod.uastAnchor?.sourcePsiElement ?: return null
		return NavigationGutterIconBuilder.create(icon)
			.setTargets(injectedElement)
			.setAlignment(GutterIconRenderer.Alignment.LEFT)
			.setTooltipText(SpringDataBundle.message("action.SpringDataRunJpqlAction.text"))
			.createLineMarkerInfo(uMethodAnchor) { _: MouseEvent, elt: PsiElement ->
				runWithModalProgressBlocking(elt.project, SpringDataBundle.message("action.SpringDataRunJpqlAction.text")) {
					// Resolving the pointer needs read access; null means the query element is
					// gone since the marker was built, so nothing runs.
					val qlStatement = readAction { injectedElementPointer.element } ?: return@runWithModalProgressBlocking

					// Looking up the editor and running the console action happen on the EDT; if
					// no text editor is selected, the query is not run.
					withContext(Dispatchers.EDT) {
						val editor: Editor = FileEditorManager.getInstance(elt.project).getSelectedTextEditor()
							?: return@withContext
						RunQueryInConsoleIntentionAction().invoke(elt.project, editor, qlStatement)
					}
				}
			}
	}
}
