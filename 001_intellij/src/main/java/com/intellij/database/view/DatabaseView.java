/*
 * A project-level service that owns the database tree view panel, creates it lazily on the event
 * dispatch thread, and keeps its UI state in the workspace file. If state is loaded before the
 * panel exists, it is held in a field and handed to the panel when the panel is created; after
 * that, saving and loading go straight to the panel. Static helpers look up the service for a
 * project, get or create its panel, then refresh, collapse or select nodes. Callers on other
 * threads go through a promise that is resolved on the EDT. The data keys publish the view, its
 * selection and related data sources to actions.
 */
package com.intellij.database.view;

import com.intellij.database.console.DatabaseServiceViewContributor;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicNode;
import com.intellij.database.psi.DbElement;
import com.intellij.database.view.structure.DvMutableViewOptions;
import com.intellij.database.view.structure.DvTreeNodeRank;
import com.intellij.database.view.structure.DvViewOptions;
import com.intellij.database.view.structure.DvViewOptionsFun;
import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.psi.PsiElement;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.ModalityUiUtil;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresEdt;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.ui.EDT;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

import org.jdom.Element;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * getStateRequiresEdt makes the platform save state on the EDT, which getState needs because
 * getPanel asserts that thread.
 */
@State(name = "DatabaseView", storages = @Storage("$PRODUCT_WORKSPACE_FILE$"), getStateRequiresEdt = true)
public class DatabaseView implements PersistentStateComponent<Element>, Disposable {
  public static final DataKey<DatabaseView> DATABASE_VIEW_KEY = DataKey.create("DATABASE_VIEW_KEY");
  public static final DataKey<BasicNode[]> DATABASE_NODES = DataKey.create("DATABASE_NODES");
  public static final DataKey<BasicElement[]> DATABASE_ELEMENTS = DataKey.create("DATABASE_ELEMENTS");
  public static final DataKey<EnumSet<DvTreeNodeRank>> DATABASE_NODE_RANKS = DataKey.create("DATABASE_NODE_RANKS");
  public static final DataKey<DataSourceNode> DATABASE_RELATED_SINGLE_DATA_SOURCE = DataKey.create("DATABASE_RELATED_SINGLE_DATA_SOURCE");
  public static final DataKey<DataSourceNode[]> DATABASE_RELATED_DATA_SOURCES = DataKey.create("DATABASE_RELATED_DATA_SOURCES");
  public static final DataKey<Boolean> DATABASE_TREE_IS_ORIGIN = DataKey.create("DATABASE_TREE_IS_ORIGIN");

  public static final DataKey<DbElement[]> DB_ELEMENTS = DataKey.create("DB_ELEMENTS");

  public static final DataKey<DeleteProvider> DROP_ELEMENT_PROVIDER = DataKey.create("DROP_ELEMENT_PROVIDER");
  static final String DATABASE_VIEW_POPUP_MENU = "DatabaseViewPopupMenu";

  protected final @NotNull Project myProject;
  /**
   * Volatile because the selection and provider getters read it from any thread, while getPanel
   * writes it only on the EDT.
   */
  protected volatile DatabaseViewPanel myDatabaseViewPanel;
  protected final DvMutableViewOptions myViewOptions;
  // state loaded before the panel exists; applied when the panel is created
  private Element myTempState;

  /**
   * Returns the single service instance registered for the given project.
   */
  public static DatabaseView getDatabaseView(@NotNull Project project) {
    return project.getService(DatabaseView.class);
  }

  public DatabaseView(@NotNull Project project) {
    myProject = project;
    // The options come from the project once and are shared with the panel when it is built.
    myViewOptions = DvViewOptionsFun.getDatabaseMutableViewOptions(project);
  }

  @RequiresEdt
  public @NotNull DatabaseViewPanel getPanel() {
    ThreadingAssertions.assertEventDispatchThread();
    // This check-then-create has no lock; it relies on every caller being on the EDT, which the
    // assertion above enforces.
    if (myDatabaseViewPanel == null) {
      myDatabaseViewPanel = new DatabaseViewPanel(myProject, myViewOptions);
      Element state = myTempState;
      if (state != null) {
        myDatabaseViewPanel.loadState(state);
        // Clearing the parked state means later getState calls read from the panel and the same
        // element is never applied twice.
        myTempState = null;
      }
      // Registering the panel as a child ties its disposal to the disposal of this service.
      Disposer.register(this, myDatabaseViewPanel);
    }
    return myDatabaseViewPanel;
  }

  @ApiStatus.Internal
  public @Nullable DatabaseViewPanel getPanelIfAny() {
    return myDatabaseViewPanel;
  }

  private @NotNull Promise<@NotNull DatabaseViewPanel> getPanelOnEdt() {
    // On the EDT the promise is already resolved, and the panel is created on the spot if needed.
    if (EDT.isCurrentThreadEdt()) return Promises.resolvedPromise(getPanel());
    AsyncPromise<@NotNull DatabaseViewPanel> promise = new AsyncPromise<>();
    ModalityUiUtil.invokeLaterIfNeeded(ModalityState.defaultModalityState(), () -> {
      // A project disposed before the task runs cancels the promise, so chained thenAsync
      // callbacks never see a panel for a dead project.
      if (myProject.isDisposed()) {
        promise.cancel();
      }
      else {
        promise.setResult(getPanel());
      }
    });
    return promise;
  }

  public @Nullable DatabaseCopyPasteProvider getCopyPasteProvider() {
    DatabaseViewPanel panel = getPanelIfAny();
    // Returns null while the panel has not been created; this getter never creates it.
    return panel == null ? null : panel.getCopyPasteProvider();
  }


  public @NotNull DvViewOptions getViewOptions() {
    return myViewOptions;
  }

  @ApiStatus.Internal
  public @NotNull DvMutableViewOptions getMutableViewOptions() {
    return myViewOptions;
  }

  @RequiresEdt
  public void repaint() {
    ThreadingAssertions.assertEventDispatchThread();
    DatabaseViewPanel panel = getPanelIfAny();
    if (panel != null) {
      // Only repaints; nothing happens if the panel was never built.
      panel.getTree().repaint();
    }
  }

  public @NotNull JBIterable<BasicNode> getSelectedNodes() {
    DatabaseViewPanel panel = getPanelIfAny();
    // Returns an empty iterable rather than creating the panel when none exists yet.
    return panel == null ? JBIterable.empty() : panel.getSelectedNodes();
  }

  public @NotNull JBIterable<BasicElement> getSelectedElements() {
    DatabaseViewPanel panel = getPanelIfAny();
    return panel == null ? JBIterable.empty() : panel.getSelectedElements();
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull Promise<Void> selectNode(@Nullable BasicNode node) {
    // The panel's selection result is turned into Void; if the panel promise is cancelled, no
    // selection happens.
    return getPanelOnEdt().thenAsync(panel -> panel.selectNode(node).then(__ -> null));
  }

  @Deprecated(forRemoval = true)
  public @NotNull Promise<Void> selectElement(@Nullable Object object) {
    DatabaseNodeWrappingService service = myProject.getService(DatabaseNodeWrappingService.class);
    // The wrapping service converts the object to a tree node, and a null result is passed on to
    // selectNode, which accepts null.
    BasicNode node = service.unwrap(object);
    return selectNode(node);
  }

  @Override
  public void dispose() { }

  @RequiresEdt
  public Content setupToolWindow(@NotNull ToolWindowEx toolWindow) {
    ThreadingAssertions.assertEventDispatchThread();
    DatabaseViewPanel panel = getPanel();
    panel.setupToolWindow(toolWindow);

    ContentManager contentManager = toolWindow.getContentManager();
    // The content has no display name and is created with the lockable flag set to false.
    Content content = contentManager.getFactory().createContent(panel.getComponent(), null, false);
    // Focus goes to the tree whenever this content is activated.
    content.setPreferredFocusableComponent(panel.getTree());
    return content;
  }

  @RequiresEdt
  public static void refreshViewAndSelect(@NotNull Project project, @NotNull Collection<? extends BasicNode> selection) {
    ThreadingAssertions.assertEventDispatchThread();
    DatabaseView view = getDatabaseView(project);
    // getPanel creates the panel if needed, so the refresh works even before the tool window has
    // been opened.
    DatabaseViewPanel panel = view.getPanel();
    refreshViewOnPanelAndSelectNodes(project, panel, selection);
  }

  private static void refreshViewOnPanelAndSelectNodes(@NotNull Project project, @NotNull DatabaseViewPanel panel, @NotNull Collection<? extends BasicNode> selection) {
    // Both the project storage and the global storage get a new modification count, so anything
    // comparing these counts sees a change before the tree rebuilds.
    DataSourceStorage.getProjectStorage(project).incModificationCount();
    DataSourceStorage.getStorage().incModificationCount();
    panel.refreshView();
    // Selection comes after refreshView so it targets the rebuilt tree; the services view is
    // refreshed last.
    panel.selectNodes(selection);
    DatabaseServiceViewContributor.refreshView(project);
  }

  @RequiresEdt
  public static void collapseNodes(@NotNull Project project, @NotNull Collection<? extends BasicNode> nodes) {
    ThreadingAssertions.assertEventDispatchThread();
    DatabaseView view = getDatabaseView(project);
    // This creates the panel if it does not yet exist, just as refreshViewAndSelect does.
    DatabaseViewPanel panel = view.getPanel();
    panel.collapseNodes(nodes);
  }

  public static @NotNull Promise<Void> select(@NotNull PsiElement element, boolean requestFocus) {
    return select(element.getProject(), Collections.singleton(element), requestFocus);
  }

  public static @NotNull Promise<Void> select(@NotNull Project project, @NotNull Collection<?> elements, boolean requestFocus) {
    return select(project, elements, requestFocus, true);
  }

  public static @NotNull Promise<Void> select(@NotNull Project project, @NotNull Collection<?> elements, boolean requestFocus, boolean forceShowToolWindow) {
    DatabaseView dbView = getDatabaseView(project);
    // Safe to call from any thread: the elements are unwrapped to nodes on the EDT once the panel
    // is ready, and both flags pass through unchanged.
    return dbView.getPanelOnEdt().thenAsync(panel -> {
      return panel.selectNodes(panel.unwrap(elements), requestFocus, forceShowToolWindow);
    });
  }

  @Override
  public @NotNull Element getState() {
    Element state;
    // With no panel yet, the parked state is returned, or else an empty "state" element, so saved
    // settings survive sessions in which the view is never opened.
    if (myDatabaseViewPanel == null) {
      state = myTempState;
      return state != null ? state : new Element("state");
    }
    else {
      // The panel already exists here, so getPanel only asserts the EDT and returns it.
      state = getPanel().getState();
    }
    return state;
  }

  @Override
  public void loadState(@NotNull Element state) {
    if (myDatabaseViewPanel == null) {
      // The state is held until getPanel builds the panel and applies it.
      myTempState = state;
    }
    else {
      // Dropping any parked element keeps getState from ever returning stale data once the panel
      // owns the state.
      myTempState = null;
      getPanel().loadState(state);
    }
  }

  @RequiresEdt
  public void showSchemaManagerGotIt(@Nullable DasDataSource ds) {
    ThreadingAssertions.assertEventDispatchThread();
    // The panel is created if needed before the hint for the given data source is shown.
    getPanel().showSchemaManagerGotIt(ds);
  }
}
