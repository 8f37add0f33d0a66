/*
 * Adds a run icon in the gutter next to Spring Data repository methods whose query can be run in a
 * database console. collectNavigationMarkers maps an element to its enclosing UAST method.
 * isSuitableQlMethod filters that method, and markerInfo builds the marker. A smart pointer to the
 * method lets the lazy targets and the related-item callback rebuild the QL statement when they
 * run, rather than keep the statement from marker creation. The icon appears only outside dumb
 * mode, and only when a registered persistence console provider offers a runner for the statement.
 */
package com.intellij.spring.data.jpa.linemarker

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder
import com.intellij.database.script.PersistenceConsoleProvider
import com.intellij.jpa.jpb.model.repository.PropertyReferenceException
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyValue
import com.intellij.psi.PsiElement
import com.intellij.psi.util.InheritanceUtil
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.icons.SpringDataIcons
import com.intellij.spring.data.utils.SpringDataBundle
import com.intellij.uast.UastSmartPointer
import com.intellij.util.ConstantFunction
import icons.DatabaseIcons
import javax.swing.Icon
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getContainingUClass
import org.jetbrains.uast.getUParentForIdentifier
import org.jetbrains.uast.sourcePsiElement

class SpringDataRunJpqlLineMarkerProvider : RelatedItemLineMarkerProvider() {

  override fun getId(): String = "SpringDataRunQueryLineMarkerProvider"

  override fun getName(): String = SpringDataBundle.message("spring.data.lineMarker.runQuery")

  override fun getIcon(): Icon = DatabaseIcons.ConsoleRun

  override fun collectNavigationMarkers(element: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>) {
    // Only an element that is a method's name identifier resolves to a UMethod here, so each
    // method gets at most one marker and every other element returns early.
    val uMethod = getUParentForIdentifier(element) as? UMethod ?: return

    if (!isSuitableQlMethod(uMethod)) return

    markerInfo(element.project, uMethod)?.let {
      result.add(it)
    }
  }

  private fun isSuitableQlMethod(uMethod: UMethod): Boolean {
    val psiClass = uMethod.getContainingUClass()?.javaPsi ?: return false

    if (!SpringDataUtil.isRepository(psiClass)) return false

    // Repositories that inherit MongoRepository are rejected, even though they passed the
    // repository check above.
    if (InheritanceUtil.isInheritor(psiClass, "org.springframework.data.mongodb.repository.MongoRepository")) return false

    val hasQueryAnnotation = uMethod.uAnnotations.any {
      it.qualifiedName in SpringDataRunJpqlUtils.QUERY_ANNOTATIONS
    }
    // A method with one of the query annotations is accepted without parsing its name.
    if (hasQueryAnnotation) return true

    // A method without an annotation must be a derived query. Its name is parsed into a part tree
    // and accepted only if the parse yields a method prefix. Either parse exception means the
    // method is not suitable.
    return try {
      val repositoryMethod = RepositoryMethodPsi.getInstance(uMethod.javaPsi)
      val partTree = repositoryMethod.partTree
      partTree.methodPrefix != null
    }
    catch (e: PropertyReferenceException) {
      // method's name is not valid
      false
    }
    catch (e: IllegalStateException) {
      // method's name, actually it's not valid
      false
    }
  }

  private fun markerInfo(project: Project, uMethod: UMethod): RelatedItemLineMarkerInfo<PsiElement>? {
    // The marker is anchored on the source element of the method's name. Without one, no marker is
    // made.
    val anchor = uMethod.uastAnchor.sourcePsiElement ?: return null
    val pointer = UastSmartPointer(uMethod, UMethod::class.java)

    // If a user-defined query is absent, a QL statement is created for the method's implicit query.
    val qlStatement = pointer.element?.let {
      // runCatching turns any failure while building the statement into no marker.
      runCatching { SpringDataRunJpqlUtils.getOrCreateQLStatement(it) }.getOrNull()
    } ?: return null
    // The selected editor may be null when no text editor is focused. It is passed as is to each
    // runner lookup.
    val selectedEditor = FileEditorManager.getInstance(project).selectedTextEditor

    // Disable the "Run" gutter icon during indexing.
    if (DumbService.isDumb(project)) return null

    // The marker is created only if at least one provider returns a non-empty runner list for this
    // statement.
    if (PersistenceConsoleProvider.EP_NAME.getExtensionList().any { e ->
      e.getRunners(qlStatement, selectedEditor)
        .isNotEmpty()
    }) {
      val gutterIconRenderer = NavigationGutterIconBuilder
        .create(SpringDataIcons.SpringRepositoryRun)
        .setTargets(NotNullLazyValue.lazy {
          // Targets are computed lazily through the pointer. If the method no longer resolves, the
          // list is empty, so the navigation callback gets no statement.
          pointer.element?.let { getQlStatementFromMethod(project, it) }?.let { listOf(it) } ?: emptyList()
        })
        .setAlignment(GutterIconRenderer.Alignment.LEFT)
        .setTooltipText(SpringDataBundle.message("action.SpringDataRunJpqlAction.text"))
        .createGutterIconRenderer(project) { _, qlStatement ->
          SpringDataRunJpqlUtils.openDBConsole(project, qlStatement!!)
        }

      // The tooltip was set just above, so the non-null assertion holds, and the tooltip text is
      // the same for every element.
      return RelatedItemLineMarkerInfo(anchor,
                                       anchor.textRange,
                                       gutterIconRenderer.icon,
                                       ConstantFunction<PsiElement, String>(gutterIconRenderer.tooltipText!!),
                                       gutterIconRenderer,
                                       gutterIconRenderer.alignment) {
        // Related items are rebuilt on each request. An invalidated method or a missing statement
        // gives an empty list.
        pointer.element?.let { getQlStatementFromMethod(project, it) }
          ?.let { listOf(SpringDataRunJpqlLineMarkerProviderMarkerInfoClosure1x2x1(it, project)) } ?: emptyList()
      }
    }

    // No provider can run the statement, so the method gets no marker.
    return null
  }

}
