/*
 * Shows a paged, filterable list of beans on the left and a tabbed side area on the right, inside
 * a tool window. The side area holds a documentation tab plus panels contributed through an
 * extension point. Search text is parsed into module, type and framework filters plus free words,
 * and becomes a BeansCursor. loadInitial resets the list and load launches a page fetch in
 * cursorScope; scrolling near the bottom calls loadNext, using the current bean count as the
 * offset. Message-bus events all go through requestInitialLoad, which waits until the window is
 * visible. List selection drives the documentation and side-panel updates.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.icons.AllIcons
import com.intellij.idea.ActionsBundle
import com.intellij.lang.documentation.ide.ui.DocumentationComponent
import com.intellij.lang.documentation.psi.psiDocumentationTargets
import com.intellij.microservices.MicroservicesBundle
import com.intellij.microservices.jvm.MicroservicesJvmBundle
import com.intellij.microservices.jvm.beans.actions.BeansFrameworkFilterFieldAction
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.ModuleListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootEvent
import com.intellij.openapi.roots.ModuleRootListener
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.platform.util.coroutines.childScope
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.ui.DocumentAdapter
import com.intellij.ui.DoubleClickListener
import com.intellij.ui.JBColor
import com.intellij.ui.JBSplitter
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.PopupHandler
import com.intellij.ui.ScrollingUtil
import com.intellij.ui.SearchTextField
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.components.JBList
import com.intellij.ui.components.JBPanelWithEmptyText
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.panels.VerticalLayout
import com.intellij.ui.filterField.FilterField
import com.intellij.ui.filterField.FilterFieldAction
import com.intellij.ui.filterField.FilterItem
import com.intellij.ui.filterField.FilterSearchTextField
import com.intellij.ui.filterField.FilterSideTabs
import com.intellij.ui.filterField.SearchQueryParserBase
import com.intellij.ui.filterField.createFilterActions
import com.intellij.ui.scale.JBUIScale
import com.intellij.ui.tabs.TabInfo
import com.intellij.ui.tabs.TabsListener
import com.intellij.ui.tabs.impl.SingleHeightTabs
import com.intellij.util.Alarm
import com.intellij.util.Function
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel
import com.intellij.util.ui.table.ComponentsListFocusTraversalPolicy
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import java.awt.BorderLayout
import java.awt.Component
import java.awt.event.AdjustmentEvent
import java.awt.event.AdjustmentListener
import java.awt.event.MouseEvent
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.ScrollPaneConstants
import javax.swing.event.DocumentEvent
import javax.swing.event.ListSelectionEvent
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the list model, the current cursor and the side panels. setup installs split orientation
 * and global listeners, and start triggers the first load. PSI reads run in coroutines, while list
 * and panel changes are made on the EDT.
 */
class BeansView(
  internal val project: Project,
  private val coroutineScope: CoroutineScope,
  private val toolWindow: ToolWindow,
) : SimpleToolWindowPanel(false, true), Disposable {
  internal val beansList = BeansList()

  private val listRenderer = BeansListRenderer(useShortNames = true)
  /**
   * Module header rows (ModuleItem) are interleaved with bean rows (FlatBeanItem), so the model
   * size is not the bean count. getCurrentItemsCount counts only bean rows when computing the
   * paging offset.
   */
  internal val beansModel = DefaultListModel<BeansListItem>()

  /**
   * Debounces the search popup: each text change cancels the pending request and schedules a new
   * one 250 ms later on the Swing thread.
   */
  private val searchUpdateAlarm = Alarm(coroutineScope, Alarm.ThreadToUse.SWING_THREAD)
  /**
   * Merges PSI-driven reloads over a 500 ms window on the Swing thread. Updates are queued with
   * the same identity (this), so a burst of edits produces one reload.
   */
  private val psiChangeUpdateQueue = MergingUpdateQueue("BeansRefresh", 500, true, this, null, null, Alarm.ThreadToUse.SWING_THREAD,
                                                        coroutineScope)

  private val searchTextField: FilterSearchTextField = BeansViewSearchTextFieldClosure(this)
  /**
   * The completion popup gets its own child scope, so its jobs are separate from the loading and
   * documentation jobs.
   */
  internal val searchPopupController = BeansSearchPopupController(project, coroutineScope.childScope("BeansViewCompletion"),
                                                                  searchTextField, beansList)
  private val splitter: JBSplitter = OnePixelSplitter(0.5f)

  /**
   * The first tab is the documentation panel, followed by one tab per contributed side panel. It
   * is rebuilt by initSidePanelTabs.
   */
  private val tabbedPaneWrapper: SingleHeightTabs = FilterSideTabs(project, this)
  internal val docSidePanel = JBPanelWithEmptyText()
  /**
   * Only attached to docSidePanel by updateSidePanel when non-null; forgetDocumentation resets its
   * browser on every selection change.
   */
  internal var docComponent: DocumentationComponent? = null

  /**
   * Assigned in initFilters, which init runs before initContent and before the focus policy can
   * read it.
   */
  private lateinit var filtersToolbar: JComponent

  internal val scrollPane = JBScrollPane(beansList)

  /**
   * Replaced wholesale by initSidePanelTabs; each Disposable panel is registered with this view
   * and disposed on the next rebuild.
   */
  private var sidePanels = listOf<BeansSidePanel>()
  /**
   * Panels already updated as the selected tab for the current selection. It is cleared on every
   * selection change, so switching tabs updates a panel at most once per selection.
   */
  private val sidePanelsActivatedState = HashSet<BeansSidePanel>()

  /**
   * Volatile because it is read from message-bus callbacks and coroutines. It is null after
   * forgetData, and then the filters report no selection.
   */
  internal @Volatile var beansCursor: BeansCursor? = null
  /**
   * Modification count of the cursor at the last appended page. The PSI listener compares it with
   * the cursor's current count to skip reloads when nothing relevant changed.
   */
  private @Volatile var beansModificationCount: Long = 0L
  /**
   * Set while a getReady callback is pending for a hidden window, so repeated requests register
   * only one callback.
   */
  private @Volatile var updateOnShow: Boolean = false

  /**
   * Separate scopes let load cancel only page fetches and let forgetDocumentation cancel only
   * documentation jobs.
   */
  private val cursorScope = coroutineScope.childScope("BeansViewCursor")
  private val docScope = coroutineScope.childScope("BeansViewDocumentation")

  private @Volatile var isDisposed: Boolean = false

  init {
    beansList.model = beansModel
    beansList.cellRenderer = listRenderer
    // Compact mode is applied once at startup and again on every service change notification.
    coroutineScope.launch {
      updateListRenderer()
    }
    BeansViewService.getInstance(project).addChangeListener {
      updateListRenderer()
    }

    installListActions(beansList)
    installEditOnDoubleClick(beansList)
    // Adds the standard list navigation actions (home, end, page up/down) to the list.
    ScrollingUtil.installActions(beansList, null, false)

    // No horizontal scrolling, so rows are laid out to the viewport width.
    scrollPane.horizontalScrollBarPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
    // Infinite scroll. For example, with extent 400, value 600 and maximum 1200, scrollPercent =
    // 1000/1200 ≈ 0.83. With 60 rows that gives rowsFromEnd = round(60·0.17) = 10, which is below
    // 30/2 = 15, so the next page loads. Module headers count as rows here.
    scrollPane.verticalScrollBar.addAdjustmentListener(object : AdjustmentListener {
      private var previousScrollValue: Int = 0
      override fun adjustmentValueChanged(e: AdjustmentEvent) {
        val extent = scrollPane.verticalScrollBar.model.extent
        val scrollMax = scrollPane.verticalScrollBar.maximum
        // Ignores scrollbars with no range, scrolling while a page is loading, and drag in
        // progress; previousScrollValue is only updated when these checks pass.
        if (scrollMax > 0 && !beansList.isBusyLoading && !e.valueIsAdjusting) {
          val oldValue = previousScrollValue
          previousScrollValue = e.value
          // Upward movement never triggers loading; the stored value is already updated, so the
          // next downward step compares against this position.
          if (oldValue > e.value) return
          val totalRows = beansModel.size
          if (totalRows > 0) {
            val scrollPercent = (extent + e.value).toDouble() / scrollMax
            val rowsFromEnd = (totalRows * (1 - scrollPercent)).roundToInt()
            // load the next page once fewer than half a page of rows remain below the visible area
            if (rowsFromEnd < FETCH_PAGE_SIZE / 2) {
              LOG.debug("Rows remaining $rowsFromEnd, will load next batch")
              beansCursor?.let { loadNext(it, false) }
            }
          }
        }
      }
    })
    // Waits for the final selection event so documentation and side panels are rebuilt once per
    // selection.
    beansList.addListSelectionListener { e: ListSelectionEvent ->
      if (e.valueIsAdjusting) return@addListSelectionListener
      updateSidePanel()
    }

    initSidePanelTabs()

    // Lazily updates a contributed panel the first time its tab is selected for the current
    // selection, passing true as the selected flag; tabs without a matching panel, such as
    // documentation, are ignored.
    tabbedPaneWrapper.addListener(object : TabsListener {
      override fun selectionChanged(oldSelection: TabInfo?, newSelection: TabInfo?) {
        if (newSelection != null) {
          val panel = sidePanels.firstOrNull { it.component == newSelection.component } ?: return
          val selectedItems = getSelectedBeansItems()
          if (!sidePanelsActivatedState.contains(panel)) {
            sidePanelsActivatedState.add(panel)
            panel.update(selectedItems, true)
          }
        }
      }
    })

    // Text changes flagged by the field to be skipped schedule nothing; blank text never opens the
    // popup.
    searchTextField.textEditor.document.addDocumentListener(object : DocumentAdapter() {
      override fun textChanged(e: DocumentEvent) {
        if (!searchTextField.isSkipDocumentEvents) {
          searchUpdateAlarm.cancelAllRequests()
          searchUpdateAlarm.addRequest(
            Runnable {
              val text = searchTextField.text
              if (!text.isNullOrBlank()) {
                searchPopupController.handleShowPopup()
              }
            }, 250, ModalityState.stateForComponent(searchTextField))
        }
      }
    })

    searchTextField.border = JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0)
    searchTextField.textEditor.border = JBUI.Borders.empty(1)
    searchTextField.textEditor.isOpaque = true
    searchTextField.textEditor.putClientProperty("JTextField.Search.Gap", JBUIScale.scale(2))
    searchTextField.textEditor.putClientProperty("JTextField.Search.GapEmptyText", JBUIScale.scale(-1))

    // initFilters must run first because initContent places filtersToolbar into the layout.
    initFilters()
    initContent()

    setFocusCycleRoot(true)
    // Tab order is the search editor, then the list, then the selected side tab (or the whole tab
    // strip when none is selected), then each filter toolbar component.
    focusTraversalPolicy = object : ComponentsListFocusTraversalPolicy() {
      override fun getOrderedComponents(): List<Component> {
        val sidePanel = tabbedPaneWrapper.selectedInfo?.component ?: tabbedPaneWrapper
        return listOf(searchTextField.textEditor, beansList, sidePanel, *filtersToolbar.components)
      }
    }

    // reuse the shortcut of the Find action for the search field of this view
    ActionManager.getInstance().getAction("Find")?.shortcutSet?.let {
      SearchTextField.FindAction().registerCustomShortcutSet(it, this, this)
    }
  }

  internal fun isDisposed(): Boolean {
    return isDisposed
  }

  /**
   * Builds the layout. Filter fields and the filter action toolbar sit in one bordered row above
   * the search field, and the list sits below them. The list side and the side tabs are split at a
   * default 0.65, which is replaced by any proportion stored under the splitter key.
   */
  private fun initContent() {
    val actionManager = ActionManager.getInstance()
    val titleActionsGroup = actionManager.getAction("BeansActions.Title") as DefaultActionGroup
    // Title-bar actions come from the children of the BeansActions.Title group.
    toolWindow.setTitleActions(titleActionsGroup.getChildren(actionManager).toList())

    val filterToolbar = actionManager.createActionToolbar(BEANS_FILTER_TOOLBAR_PLACE,
                                                          actionManager.getAction("BeansActions.FilterToolbar") as ActionGroup, true)
    // With this view as the target component, toolbar actions read their context from
    // uiDataSnapshot.
    filterToolbar.targetComponent = this
    filterToolbar.setReservePlaceAutoPopupIcon(false)
    val filtersWrapper = BorderLayoutPanel().apply {
      border = JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0)
      addToCenter(filtersToolbar)
      addToRight(filterToolbar.component)
    }
    val topPanel = JPanel(VerticalLayout(0)).apply {
      add(filtersWrapper)
      add(searchTextField)
    }
    val listWrapper = BorderLayoutPanel()
    listWrapper.addToTop(topPanel)
    listWrapper.addToCenter(scrollPane)

    splitter.firstComponent = listWrapper
    splitter.secondComponent = tabbedPaneWrapper.component
    splitter.proportion = 0.65f
    splitter.setAndLoadSplitterProportionKey("Beans.split")
    // Hides the whole tab area when settings turn the side panel off.
    setSidePanelVisibility()

    docSidePanel.layout = BorderLayout()
    docSidePanel.emptyText.text = MicroservicesJvmBundle.message("beans.tab.documentation.empty.text")

    setContent(splitter)
  }

  /**
   * Rebuilds the side tabs. It first reselects the documentation tab without focus and clears its
   * content, then removes and disposes every contributed panel. Tabs are added back only when
   * settings show the side panel. It runs from init, on VIEW changes, and whenever the side-panel
   * extension point changes.
   */
  private fun initSidePanelTabs() {
    val docPanelInfo = tabbedPaneWrapper.findInfo(docSidePanel)
    if (docPanelInfo != null) {
      tabbedPaneWrapper.select(docPanelInfo, false)
    }
    forgetDocumentation()   

    for (panel in sidePanels) {
      val tabInfo = tabbedPaneWrapper.findInfo(panel.component)
      if (tabInfo != null) {
        tabbedPaneWrapper.removeTab(tabInfo)
      }

      if (panel is Disposable) {
        Disposer.dispose(panel)
      }
    }
    tabbedPaneWrapper.removeAllTabs()
    sidePanels = emptyList()
    sidePanelsActivatedState.clear()


    if (BeansViewSettings.getInstance(project).isShowSidePanel) {
      val docInfo = TabInfo(docSidePanel).apply { text = MicroservicesJvmBundle.message("beans.tab.documentation") }
      tabbedPaneWrapper.addTab(docInfo)

      // Providers that return null contribute no tab.
      sidePanels = SIDE_PANEL_EP_NAME.extensionList.mapNotNull { it.create(project) }
      for (panel in sidePanels) {
        tabbedPaneWrapper.addTab(TabInfo(panel.component).apply { text = panel.title })
        if (panel is Disposable) {
          Disposer.register(this, panel)
        } 
      }
      // Sets each new tab's hidden and enabled state for the current selection.
      updateContributedSidePanels()
    }
  }

  private fun initFilters() {
    // The three filter fields live in their own toolbar, targeted at this view, so their actions
    // also read data from uiDataSnapshot.
    filtersToolbar = ActionManager.getInstance().createActionToolbar("Beans", DefaultActionGroup().apply {
      add(FilterFieldAction(BeansViewInitFiltersClosure(this@BeansView)))
      add(FilterFieldAction(BeansViewInitFiltersClosure2(this@BeansView)))
      add(BeansFrameworkFilterFieldAction(BeansViewInitFiltersClosure3(this@BeansView)))
    }, true).apply { targetComponent = this@BeansView }.component
  }

  /**
   * Items come from the available providers, sorted, with the current cursor's frameworks
   * preselected. Picking values calls applyFilter with "framework:". getCurrentText returns null
   * when no framework is selected, otherwise the shortened value text.
   */
  internal fun createFrameworkFilter(): FilterField {
    return object : FilterField(MicroservicesBundle.message("frameworks.filters.framework")) {
      override fun buildActions(): Collection<AnAction> {
        val frameworkItems = BeansViewService.getInstance(project)
          .availableProviders.map { FilterItem(it.presentation.framework, it.presentation.queryTag) }
          .sortedWith(BeansViewCreateFrameworkFilterBuildActionsInlinedSortedByClosure1x1()).toList()
        val selectedFrameworks = beansCursor?.queryParser?.frameworks ?: emptySet()
        return createFilterActions("framework:", MicroservicesBundle.message("frameworks.filters.framework.title"), items = frameworkItems,
                                   selectedItems = selectedFrameworks) { attribute, values -> applyFilter(attribute, values) }
      }

      override fun getCurrentText(): String? {
        val frameworks = beansCursor?.queryParser?.frameworks ?: emptySet()
        if (frameworks.isEmpty()) return null

        return displayableFilterText(frameworks)
      }
    }
  }

  /**
   * Only stereotypes available for the currently selected frameworks are offered; an empty
   * framework list is passed through as-is. Picking values calls applyFilter with "type:".
   */
  internal fun createTypeFilter(): FilterField {
    return object : FilterField(MicroservicesBundle.message("frameworks.filters.type")) {
      override fun buildActions(): Collection<AnAction> {
        val frameworks = beansCursor?.queryParser?.frameworks ?: emptySet()
        val typeItems =
          getAvailableBeanStereotypes(project, frameworks.toList())
            .sortedWith(BeansViewCreateTypeFilterBuildActionsInlinedSortedByClosure1x1())
            .map { FilterItem(it.localizedMessage, it.queryTag) }.toList()
        val selectedTypes = beansCursor?.queryParser?.types ?: emptySet()
        return createFilterActions("type:", MicroservicesBundle.message("frameworks.filters.type.title"), items = typeItems,
                                   selectedItems = selectedTypes) { attribute, values -> applyFilter(attribute, values) }
      }

      override fun getCurrentText(): String? {
        val types = beansCursor?.queryParser?.types ?: emptySet()
        if (types.isEmpty()) return null

        return displayableFilterText(types)
      }
    }
  }

  internal fun createModuleFilter(): FilterField {
    return BeansViewCreateModuleFilterClosure(this, MicroservicesBundle.message("frameworks.filters.module"))
  }

  /**
   * Clears the documentation panel, then fills it from the first selected row. For a bean, a smart
   * read action (run after indexing) computes a documentation target pointer and its presentation
   * from the bean's documentation element; a bean without one yields nothing. The result is handed
   * to the EDT. For a module header, the panel shows the module name with a module icon at the
   * top.
   */
  private fun updateSidePanel() {
    forgetDocumentation()
    val selectedValue = beansList.selectedValuesList.firstOrNull()
    if (selectedValue is FlatBeanItem<*, *>) {
      docScope.launch {
        val targetComputation = smartReadAction(project) {
          val targetElement = selectedValue.documentationElement ?: return@smartReadAction null
          val target = psiDocumentationTargets(targetElement, null).first()
          Pair.create(target.createPointer(), target.computePresentation())
        }
        if (targetComputation == null) return@launch

        withContext(Dispatchers.EDT, BeansViewUpdateSidePanelClosure1x1(this@BeansView, targetComputation))
      }
      // An existing documentation component is attached immediately; the coroutine above completes
      // later on the EDT.
      docComponent?.let { docSidePanel.add(it.component, BorderLayout.CENTER) }
    }
    else if (selectedValue is ModuleItem) {
      val details = SimpleColoredComponent().apply {
        icon = AllIcons.Nodes.Module
        append(selectedValue.module.name)
      }
      val wrapper = BorderLayoutPanel().apply {
        addToLeft(details)
        border = JBUI.Borders.empty(7)
      }
      docSidePanel.add(wrapper, BorderLayout.NORTH)
    }

    docSidePanel.revalidate()
    docSidePanel.repaint()

    // Contributed panels are refreshed for every selection change, including an empty one.
    updateContributedSidePanels()
  }

  /**
   * For each panel, update receives the selection and whether its tab is selected; a panel is
   * marked activated only when it is both selected and visible. Tabs of invisible panels are
   * hidden. Unselected tabs are enabled by isAvailable, and the selected tab's enabled state is
   * left as it was.
   */
  private fun updateContributedSidePanels() {
    sidePanelsActivatedState.clear()
    val selectedSidePanelComponent = tabbedPaneWrapper.selectedInfo?.component
    val selectedItems = getSelectedBeansItems()
    for (sidePanel in sidePanels) {
      val selected = selectedSidePanelComponent == sidePanel.component
      sidePanel.update(selectedItems, selected)
      val visible = sidePanel.isVisible(selectedItems)
      if (selected && visible) {
        sidePanelsActivatedState.add(sidePanel)
      }

      val info = tabbedPaneWrapper.findInfo(sidePanel.component) ?: continue
      info.setHidden(!visible)
      if (!selected) {
        info.isEnabled = sidePanel.isAvailable(selectedItems)
      }
    }
    tabbedPaneWrapper.revalidateAndRepaint()
  }

  fun setup() {
    setSplitOrientation()
    initGlobalListeners()
  }

  fun start() {
    loadInitial()
  }

  /**
   * Enter on the list runs performEditAction. The context menu holds EditSource, then a separator
   * and the BeansActions.ContextMenu children, but only when that group has any.
   */
  private fun installListActions(beansList: BeansList) {
    val editAction = object : AnAction(ActionsBundle.messagePointer("action.EditSource.text"), AllIcons.Actions.Edit) {
      override fun actionPerformed(e: AnActionEvent) {
        performEditAction()
      }
    }
    editAction.registerCustomShortcutSet(CommonShortcuts.ENTER, beansList)

    val customActions = buildList {
      ActionManager.getInstance().getAction("EditSource")?.let { add(it) }
      val customActions = getCustomContextMenuActions()
      if (customActions.isNotEmpty()) {
        add(Separator.getInstance())
        addAll(customActions)
      }
    }
    val contextActionGroup = DefaultActionGroup(customActions)
    PopupHandler.installPopupMenu(beansList, contextActionGroup, BEANS_CONTEXT_MENU_PLACE)
  }

  private fun initGlobalListeners() {
    // The connection is tied to this view, so every subscription below ends when the view is
    // disposed.
    val messageBusConnection = project.messageBus.connect(this)
    messageBusConnection.subscribe(PsiModificationTracker.TOPIC, PsiModificationTracker.Listener {
      // skip reloading when the modification count tracked by the cursor has not changed
      val cursor = beansCursor
      if (cursor != null) {
        val newModificationCount = cursor.modificationCount
        if (beansModificationCount == newModificationCount) {
          LOG.debug("No related PSI changes, will not reload beans")
          return@Listener
        }
      }
      // Every queued update has this view as its identity, so pending PSI reloads merge into one.
      psiChangeUpdateQueue.queue(Update.create(this) { requestInitialLoad(true) })
    })
    // Leaving dumb mode reloads, since requestInitialLoad ignores requests while indexing.
    messageBusConnection.subscribe(DumbService.DUMB_MODE, object : DumbService.DumbModeListener {
      override fun exitDumbMode() {
        requestInitialLoad(true)
      }
    })
    messageBusConnection.subscribe(ModuleRootListener.TOPIC, object : ModuleRootListener {
      override fun rootsChanged(event: ModuleRootEvent) {
        requestInitialLoad(true)
      }
    })
    messageBusConnection.subscribe(ModuleListener.TOPIC, object : ModuleListener {
      override fun modulesAdded(project: Project, modules: List<Module>) {
        requestInitialLoad(true)
      }

      override fun modulesRenamed(project: Project, modules: List<Module>, oldNameProvider: Function<in Module, String>) {
        requestInitialLoad(true)
      }

      // Unlike the other module events, this one clears the list and cursor first and does a full
      // reload instead of a change reload.
      override fun moduleRemoved(project: Project, module: Module) {
        forgetData()
        requestInitialLoad()
      }
    })

    messageBusConnection.subscribe(BeansViewListener.TOPIC, object : BeansViewListener {
      override fun beansChanged(e: BeansViewListener.ChangeEvent) {
        // FLUSH only clears. VIEW reapplies the renderer, side-panel visibility and tabs, then
        // does a full reload. All other change types reload while keeping the current rows.
        when (e.type) {
          BeansViewListener.ChangeType.FLUSH -> forgetData()
          BeansViewListener.ChangeType.VIEW -> {
            coroutineScope.launch(block = BeansViewInitGlobalListenersBeansChangedClosure5x1(this@BeansView))
            setSidePanelVisibility()
            initSidePanelTabs()
            requestInitialLoad()
          }
          else -> requestInitialLoad(true)
        }
      }
    })

    messageBusConnection.subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
      override fun stateChanged(toolWindowManager: ToolWindowManager) {
        // Orientation follows the anchor on every tool window state change.
        setSplitOrientation()
        coroutineScope.launch(block = BeansViewInitGlobalListenersStateChangedClosure6x1(this@BeansView))
      }
    })

    // Tabs are rebuilt whenever side-panel providers are added or removed; the listener is removed
    // with this view.
    SIDE_PANEL_EP_NAME.addChangeListener({ initSidePanelTabs() }, this)
  }

  /**
   * Cancels pending PSI reloads and empties the list. Dropping the cursor stops the PSI listener
   * from short-circuiting and leaves filters showing no values. It then clears documentation and
   * refreshes side panels for the now-empty selection.
   */
  private fun forgetData() {
    psiChangeUpdateQueue.cancelAllUpdates()
    beansModel.removeAllElements()
    beansCursor = null
    forgetDocumentation()
    updateContributedSidePanels()
  }

  internal fun forgetSelection() {
    beansList.selectionModel.clearSelection()
  }

  private fun forgetDocumentation() {
    // Cancels documentation jobs for the previous selection before clearing, so a stale result is
    // not shown.
    docScope.coroutineContext.cancelChildren()
    docComponent?.resetBrowser()
    docSidePanel.removeAll()
  }

  private fun setSidePanelVisibility() {
    tabbedPaneWrapper.isVisible = BeansViewSettings.getInstance(project).isShowSidePanel
  }

  /**
   * Compact mode is forced while the service is exclusive, otherwise it follows settings; the list
   * is only repainted when the mode actually changes.
   */
  internal suspend fun updateListRenderer() {
    withContext(Dispatchers.EDT) {
      val compact = BeansViewService.getInstance(project).isExclusive || BeansViewSettings.getInstance(project).isCompactMode
      if (compact != listRenderer.isCompact) {
        listRenderer.isCompact = compact
        beansList.repaint()
      }
    }
  }

  private fun setSplitOrientation() {
    // A horizontal anchor (top or bottom) gives orientation false, placing the list and side tabs
    // side by side; left or right anchors stack them vertically.
    splitter.orientation = !toolWindow.anchor.isHorizontal
  }

  /**
   * Drops requests when the window is disposed or the project is indexing. While hidden, it
   * registers one getReady callback that later schedules a plain request, so onChanges is lost and
   * a full reload follows. While visible, the load runs later on the EDT in non-modal state and is
   * skipped once the project is disposed.
   */
  private fun requestInitialLoad(onChanges: Boolean = false) {
    if (toolWindow.isDisposed || DumbService.isDumb(project)) {
      return
    }
    if (!toolWindow.isVisible) {
      if (!updateOnShow) {
        toolWindow.getReady(this).doWhenDone {
          updateOnShow = false
          updateItemsOnChange()
        }
        updateOnShow = true
      }
      return
    }
    ApplicationManager.getApplication().invokeLater({ loadInitial(onChanges) }, ModalityState.nonModal(), project.disposed)
  }

  private fun updateItemsOnChange() {
    // Goes back through requestInitialLoad so the disposed, dumb and visibility checks are
    // repeated.
    ApplicationManager.getApplication().invokeLater({ requestInitialLoad() }, ModalityState.nonModal(), project.disposed)
  }

  override fun dispose() {
    isDisposed = true
  }

  /**
   * Appends one fetched page and records the cursor's modification count for the PSI listener.
   * Busy painting is turned off while rows are added and restored afterwards if it was on.
   */
  @RequiresEdt
  internal fun appendToList(cursor: BeansCursor, listItems: List<FlatBeanItem<*, *>>) {
    val loading = beansList.isBusyLoading
    if (loading) {
      beansList.setPaintBusy(false)
    }
    beansModificationCount = cursor.modificationCount
    for (item in listItems) {
      // add module items for list item sections when multiple modules alternate
      if (cursor.showModules) {
        val listSize = beansModel.size
        if (listSize > 0) {
          val moduleItem = (beansModel.getElementAt(listSize - 1) as? FlatBeanItem<*, *>)
          if (moduleItem?.module != item.module) {
            beansModel.addElement(ModuleItem(item.module))
          }
        }
        else {
          if (beansModel.size == 0) {
            beansModel.addElement(ModuleItem(item.module))
          }
        }
      }
      
      beansList.setPaintBusy(false)
      beansModel.addElement(item)
    }
    if (loading) {
      beansList.setPaintBusy(true)
    }
  }

  /**
   * Builds a fresh parser and cursor from the current text and settings; both the scroll listener
   * and the filters read this cursor. The modification count is cleared until appendToList records
   * the count for this cursor.
   */
  private fun loadInitial(onChanges: Boolean = false) {
    if (isDisposed || DumbService.isDumb(project)) return

    val queryParser = BeansSearchQueryParser()
    queryParser.parse(searchTextField.text)
    val settings = BeansViewSettings.getInstance(project)
    val cursor = BeansCursor(project, queryParser, settings.isShowModules, settings.isShowFromLibraries, settings.isShowFromTests)

    val groupTags = ArrayList<String>(3)
    if (!queryParser.frameworks.isEmpty()) groupTags.add("framework")
    if (!queryParser.modules.isEmpty()) groupTags.add("module")
    if (!queryParser.types.isEmpty()) groupTags.add("type")

    beansCursor = cursor
    beansModificationCount = 0L

    // Revalidates the filter fields so their getCurrentText reflects the new cursor.
    filtersToolbar.components.forEach {
      it.revalidate()
    }
    filtersToolbar.repaint()

    // Offset 0 with onChanges false clears the list in load; onChanges true keeps the old rows and
    // scroll position.
    load(LoadContext(cursor, 0, onChanges))
  }

  /**
   * Does nothing while a page is loading or when the cursor reports no more items. The offset
   * counts only bean rows: for [m1, A, B, m2, C] it is 3.
   */
  internal fun loadNext(cursor: BeansCursor, onChanges: Boolean) {
    if (!beansList.isBusyLoading && cursor.hasMoreItems()) {
      LOG.debug("Load more beans")
      val currentCount = getCurrentItemsCount()
      load(LoadContext(cursor, currentCount, onChanges))
    }
  }

  private fun getCurrentItemsCount(): Int {
    return beansModel.elements().toList().count { it is FlatBeanItem<*, *> }
  }

  @RequiresEdt
  private fun load(context: LoadContext) {
    cursorScope.coroutineContext.cancelChildren()
    val oldSelectedIndices = beansList.selectedIndices
    val selectedSidePanelComponent = tabbedPaneWrapper.selectedInfo?.component
    val oldSelectedSidePanel = sidePanels.firstOrNull { it.component == selectedSidePanelComponent }

    val isInitialLoad = context.offset == 0 && !context.onChanges
    if (isInitialLoad) {
      scrollPane.verticalScrollBar.value = 0
      beansModel.setSize(0)
    }
    beansList.setPaintBusy(true)

    cursorScope.launch(block = BeansViewLoadClosure(context, this, oldSelectedIndices, oldSelectedSidePanel))
  }

  /**
   * Reselects previous indices that still fit, or the first bean row. The previous side tab is
   * reselected only if that panel is visible for the new selection. If no bean row exists,
   * ensureSelectionExists decides.
   */
  internal fun restoreSelection(oldSelectedIndices: IntArray, oldSelectedSidePanel: BeansSidePanel?) {
    val indicesToSelect = getIndicesToSelect(oldSelectedIndices)
    if (indicesToSelect.isNotEmpty()) {
      beansList.setSelectedIndices(indicesToSelect)
      val selectedItems = getSelectedBeansItems()
      if (oldSelectedSidePanel != null && oldSelectedSidePanel.isVisible(selectedItems)) {
        val info = tabbedPaneWrapper.findInfo(oldSelectedSidePanel.component)
        if (info != null) {
          tabbedPaneWrapper.select(info, false)
        }
      }
    }
    else {
      ScrollingUtil.ensureSelectionExists(beansList)
    }
  }

  /**
   * Old indices [5, 12] with 10 rows give [5]. If none fit, the first bean row is chosen: [m1, A]
   * gives [1]. An empty model, or one without bean rows, gives an empty array.
   */
  private fun getIndicesToSelect(oldSelectedIndices: IntArray): IntArray {
    val indicesToSelect = oldSelectedIndices.filter { it < beansModel.size }.toIntArray()
    if (indicesToSelect.isNotEmpty()) {
      return indicesToSelect
    }
    beansModel.elements().toList().forEachIndexed { index, element ->
      if (element is FlatBeanItem<*, *>) {
        return intArrayOf(index)
      }
    }
    return intArrayOf()
  }

  /**
   * Navigates to the first selected bean when it is navigable. Otherwise, if the selection is a
   * module header, it filters by that module and focuses the search field. Returns whether
   * anything was done.
   */
  private fun performEditAction(): Boolean {
    val beansTreeTarget = getTarget(beansList.selectedValuesList.firstOrNull() ?: return false) as? FlatBeanItem<*, *>
    val navigationElement = beansTreeTarget?.navigationElement
    val element = navigationElement.toNavigatable()
    if (element != null && element.canNavigate()) {
      element.navigate(true)
      return true
    }
    else {
      val beansListSelection = beansList.selectedValue
      if (beansListSelection is ModuleItem) {
        applyFilter("module:", listOf(beansListSelection.module.name))
        searchTextField.requestFocus()
        return true
      }
    }
    return false
  }

  private fun installEditOnDoubleClick(list: JBList<*>) {
    object : DoubleClickListener() {
      override fun onDoubleClick(event: MouseEvent) = performEditAction()
    }.installOn(list)
  }

  /**
   * The module comes from the first selected row that has one, falling back to the cursor's first
   * selected module. When no bean is selected, the method returns before the first bean adds its
   * own data and before navigatables are provided. Navigatables are computed lazily from valid
   * beans only.
   */
  public override fun uiDataSnapshot(sink: DataSink) {
    super.uiDataSnapshot(sink)
    val selection = getSelectedBeansItems()
    sink[SearchTextField.KEY] = searchTextField
    sink[CommonDataKeys.PROJECT] = project
    sink[PlatformCoreDataKeys.MODULE] = selection.firstNotNullOfOrNull { getModule(it) } ?: beansCursor?.selectedModules?.firstOrNull()
    sink[PlatformCoreDataKeys.SELECTED_ITEM] = selection.firstOrNull()
    sink[PlatformCoreDataKeys.SELECTED_ITEMS] = selection.toTypedArray()
    val selectedItems = selection.filterIsInstance<FlatBeanItem<*, *>>()
    val firstSelectedItem = selectedItems.firstOrNull() ?: return
    firstSelectedItem.uiDataSnapshot(sink)
    sink.lazy(CommonDataKeys.NAVIGATABLE_ARRAY) {
      getValidItems(selectedItems).map { it.navigationElement.toNavigatable() }.toTypedArray()
    }
  }

  private fun getSelectedBeansItems() = beansList.selectedValuesList.mapNotNull { getTarget(it) }

  /**
   * Only bean and module rows count as selectable targets; other list item kinds are dropped.
   */
  private fun getTarget(item: BeansListItem): BeansListItem? = when(item) {
    is FlatBeanItem<*, *> -> item
    is ModuleItem -> item
    else -> null
  }

  /**
   * Blank text opens the attribute popup at position 0; otherwise the normal completion popup is
   * shown.
   */
  internal fun showSearchPopup() {
    val text = searchTextField.text
    if (text.isNullOrBlank()) {
      searchPopupController.showAttributesPopup(initialValue = null, position = 0)
    }
    else {
      searchPopupController.handleShowPopup()
    }
  }

  /**
   * Without a cursor, the text becomes just this attribute and its values. Otherwise the query is
   * rebuilt in the order module, type, framework, then free words, with the given attribute
   * replaced. A non-empty framework change keeps only types still available: types {t1, t2} with
   * new frameworks offering only t1 become "type: t1". The text is saved to history, and a full
   * reload always follows.
   */
  internal fun applyFilter(attribute: String, values: Collection<String>) {
    forgetSelection()

    val queryParser = beansCursor?.queryParser
    if (queryParser == null) {
      searchTextField.text = "$attribute ${composeFilterValue(values)}"
    }
    else {
      var modules: Collection<String> = queryParser.modules
      var frameworks: Collection<String> = queryParser.frameworks
      var types: Collection<String> = queryParser.types
      when (attribute) {
        "framework:" -> {
          frameworks = values
          if (frameworks.isNotEmpty()) {
            val typesBeforeFrameworkChange = beansCursor?.queryParser?.types
            val typesAvailableAfterFrameworkChange = getAvailableBeanStereotypes(project, frameworks.toList()).map { it.queryTag }
            types = typesBeforeFrameworkChange?.intersect(typesAvailableAfterFrameworkChange.toSet()) ?: listOf()
          }
        }
        "type:" -> types = values
        "module:" -> modules = values
      }
      val query = StringBuilder().apply {
        if (modules.isNotEmpty()) {
          append("module:").append(" ").append(composeFilterValue(modules)).append(" ")
        }
        if (types.isNotEmpty()) {
          append("type:").append(" ").append(composeFilterValue(types)).append(" ")
        }
        if (frameworks.isNotEmpty()) {
          append("framework:").append(" ").append(composeFilterValue(frameworks)).append(" ")
        }
        for (word in queryParser.words) {
          append(word).append(" ")
        }
      }.toString()
      searchTextField.text = query.trim()
      searchTextField.addCurrentTextToHistory()
    }

    loadInitial()
  }

  fun showBeans(module: String?, framework: String?, filter: String?) {
    // Parts are space-separated. The framework part is dropped while the service is exclusive. For
    // example, module "app", no framework and filter "x" give "module: app x".
    val searchedValue = buildString {
      if (!module.isNullOrBlank()) {
        append("module:").append(" ").append(module).append(" ")
      }
      if (!framework.isNullOrBlank() && !BeansViewService.getInstance(project).isExclusive) {
        append("framework:").append(" ").append(framework).append(" ")
      }
      if (!filter.isNullOrBlank()) {
        append(filter)
      }
    }
    showBeans(searchedValue)
  }

  /**
   * Sets the search text, reloads from it at once, then focuses the search field.
   */
  fun showBeans(@NlsSafe searchedValue: String) {
    searchTextField.text = searchedValue
    loadInitial()
    searchTextField.requestFocus()
  }

  companion object {
    private val LOG = logger<BeansView>()
    const val TOOL_WINDOW_ID = "Beans"
    private const val FETCH_PAGE_SIZE = 30
    private const val MAX_FILTER_VALUE_LENGTH = 30
    private const val BEANS_CONTEXT_MENU_PLACE = "popup@BeansContextMenu"
    private const val BEANS_FILTER_TOOLBAR_PLACE = "BeansFilterToolbar"
    private val SIDE_PANEL_EP_NAME: ExtensionPointName<BeansSidePanelProvider> =
      ExtensionPointName.create("com.intellij.microservices.jvm.beansSidePanelProvider")
    /**
     * Walks up the parent chain from the action's context component to the enclosing view; returns
     * null when there is none.
     */
    private fun getSelectedView(actionContextComponent: Component?): BeansView? {
      var component = actionContextComponent
      while (component != null) {
        if (component is BeansView) return component
        component = component.parent
      }
      return null
    }

    private fun getSelectedView(e: AnActionEvent): BeansView? = getSelectedView(e.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT))

    internal fun isViewOnScreen(e: AnActionEvent) = getSelectedView(e) != null

    private fun getCustomContextMenuActions() =
      (ActionManager.getInstance().getAction(
        "BeansActions.ContextMenu") as DefaultActionGroup).getChildren(ActionManager.getInstance())

    /**
     * A single value is shown as-is and several are joined with "|", so ["a", "b"] gives "a|b".
     * The result is shortened with an ellipsis to 30 characters.
     */
    @NlsSafe
    internal fun displayableFilterText(values: Collection<String>) =
      (if (values.size == 1) values.first() else values.joinToString("|"))
        .let { StringUtil.shortenTextWithEllipsis(it, MAX_FILTER_VALUE_LENGTH, 0, true) }

    /**
     * Each value is wrapped by wrapAttribute and the values are joined with commas, without
     * spaces.
     */
    private fun composeFilterValue(values: Collection<String>) = values.joinToString(",") { SearchQueryParserBase.wrapAttribute(it) }

    private fun getValidItems(selectedItems: Collection<FlatBeanItem<*, *>>) = selectedItems.filter { it.isValid }

    /**
     * A null element gives null. A navigation element that is already Navigatable is used
     * directly; otherwise the element is wrapped by the closure.
     */
    private fun PsiElement?.toNavigatable(): Navigatable? {
      if (this == null) return null
      val navigationElement = this.navigationElement
      return if (navigationElement is Navigatable) navigationElement
      else BeansViewCompanionToNavigatableClosure(this)
    }
  }
}
