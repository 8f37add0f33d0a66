/*
 * Small function and listener objects that the beans view wires into its search field, filter
 * fields, side panel and background loading. Each holds the view and calls back into it. The
 * search field and filter actions rerun a query, and the filter factories build the module, type
 * and framework filters. The load closure fetches one page of the view's cursor under a read
 * action and appends it on the UI thread. Results for a cursor that the view has since replaced
 * are dropped.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.microservices.MicroservicesBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.smartReadAction
import com.intellij.platform.backend.presentation.TargetPresentation
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.filterField.FilterField
import com.intellij.ui.filterField.FilterItem
import com.intellij.ui.filterField.FilterSearchTextField
import com.intellij.ui.filterField.createFilterActions
import java.awt.BorderLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The search field: Enter runs the query typed. */
class BeansViewSearchTextFieldClosure(private val view: BeansView) : FilterSearchTextField() {
  init {
    textEditor.addActionListener { view.showBeans(text) }
  }
}

/**
 * Factories the view calls to build its module, type and framework filter fields.
 */
class BeansViewInitFiltersClosure(private val view: BeansView) : () -> FilterField {
  override fun invoke(): FilterField = view.createModuleFilter()
}

class BeansViewInitFiltersClosure2(private val view: BeansView) : () -> FilterField {
  override fun invoke(): FilterField = view.createTypeFilter()
}

class BeansViewInitFiltersClosure3(private val view: BeansView) : () -> FilterField {
  override fun invoke(): FilterField = view.createFrameworkFilter()
}

/**
 * Orders filter items by name for a filter menu.
 */
class BeansViewCreateFrameworkFilterBuildActionsInlinedSortedByClosure1x1 : Comparator<FilterItem> {
  override fun compare(a: FilterItem, b: FilterItem): Int = compareValues(a.name, b.name)
}

/**
 * Orders stereotypes by their display text.
 */
class BeansViewCreateTypeFilterBuildActionsInlinedSortedByClosure1x1 : Comparator<BeanStereotype> {
  override fun compare(a: BeanStereotype, b: BeanStereotype): Int = compareValues(a.localizedMessage, b.localizedMessage)
}

class BeansViewCreateModuleFilterClosure(private val view: BeansView, name: String) : FilterField(name) {
  override fun buildActions(): Collection<AnAction> {
    val frameworks = view.beansCursor?.queryParser?.frameworks ?: emptySet()
    // Module choices come from all beans of the providers that match the current framework filter.
    // Each module name appears once and the names are sorted, so the menu narrows when a framework
    // is picked.
    val moduleItems = BeansViewService.getInstance(view.project).availableProviders
      .filter { frameworks.isEmpty() || it.presentation.queryTag in frameworks }
      .flatMap { it.getBeans(view.project) }
      .map { it.module.name }.distinct().sorted()
      .map { FilterItem(it, it) }
    val selectedModules = view.beansCursor?.queryParser?.modules ?: emptySet()
    // Picking values hands the module: attribute and the chosen names back to the view, which
    // applies the filter.
    return createFilterActions("module:", MicroservicesBundle.message("frameworks.filters.module.title"), items = moduleItems,
                               selectedItems = selectedModules) { attribute, values -> view.applyFilter(attribute, values) }
  }

  override fun getCurrentText(): String? {
    val modules = view.beansCursor?.queryParser?.modules ?: emptySet()
    // With no module filtered, the field shows no text.
    if (modules.isEmpty()) return null
    return BeansView.displayableFilterText(modules)
  }
}

class BeansViewUpdateSidePanelClosure1x1(private val view: BeansView, private val targetComputation: com.intellij.openapi.util.Pair<*, TargetPresentation>)
  : suspend (CoroutineScope) -> Unit {
  /**
   * Adds the target's text as a header above the documentation panel. It then revalidates and
   * repaints so that Swing lays out and shows the new child.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    view.docSidePanel.add(SimpleColoredComponent().apply { append(targetComputation.second.presentableText) }, BorderLayout.NORTH)
    view.docSidePanel.revalidate()
    view.docSidePanel.repaint()
  }
}

/** Loads the next page of the cursor off the UI thread, then adds it to the list. */
class BeansViewLoadClosure(
  private val context: LoadContext,
  private val view: BeansView,
  private val oldSelectedIndices: IntArray,
  private val oldSelectedSidePanel: BeansSidePanel?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val cursor = context.cursor
    // A smart read action waits until indexing is done and gives read access while the cursor
    // filters and pages the beans.
    val items = smartReadAction(view.project) { cursor.next(context.offset) }
    withContext(Dispatchers.EDT) {
      // A view that was disposed, or that started another query meanwhile, ignores this page, so
      // stale results never mix into the list.
      if (view.isDisposed() || view.beansCursor !== cursor) return@withContext
      // The first page replaces the rows. The list is emptied only now, so the old rows stay
      // visible while the page loads; later pages append.
      if (context.offset == 0) view.beansModel.setSize(0)
      view.appendToList(cursor, items)
      view.beansList.setPaintBusy(false)
      // Selection is restored only after the first page, once the new rows are in place for the
      // old indices.
      if (context.offset == 0) view.restoreSelection(oldSelectedIndices, oldSelectedSidePanel)
    }
  }
}

/**
 * Both listeners rebuild the list renderer, one on a beans change and one on a state change.
 */
class BeansViewInitGlobalListenersBeansChangedClosure5x1(private val view: BeansView) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = view.updateListRenderer()
}

class BeansViewInitGlobalListenersStateChangedClosure6x1(private val view: BeansView) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = view.updateListRenderer()
}

/**
 * A navigatable wrapper around an element that always declines navigation.
 */
class BeansViewCompanionToNavigatableClosure(private val element: PsiElement) : Navigatable {
  override fun canNavigate(): Boolean = false
}
