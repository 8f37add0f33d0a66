/*
 * Adapts a DvTreeStructure to a tree model that can hand out children asynchronously, on a
 * background invoker. The root, leaf checks and node paths come straight from the structure.
 * Children come from the structure's iterable and are copied into a list, retrying when the
 * iterable changes mid-iteration. For a data source node whose manager is still loading it, the
 * children request waits for the loading promise, tells the structure the data source changed, and
 * only then lists the children.
 */
package com.intellij.database.view;

import com.intellij.database.connectivity.dataSource.BasicDataSourceManager;
import com.intellij.database.model.RawDataSource;
import com.intellij.database.model.basic.BasicNode;
import com.intellij.database.psi.DataSourceManager;
import com.intellij.database.view.structure.DvTreeStructure;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.tree.AsyncTreeModel;
import com.intellij.ui.tree.BaseTreeModel;
import com.intellij.ui.tree.Searchable;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.Invoker;
import com.intellij.util.concurrency.InvokerSupplier;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public class DatabaseStructure extends BaseTreeModel<BasicNode> implements InvokerSupplier, Searchable, AsyncTreeModel.AsyncChildrenProvider<BasicNode> {
  @NotNull
  private final DvTreeStructure myStructure;
  /**
   * Runs on a background thread without a read action; getInvoker hands it to the tree machinery.
   */
  @NotNull private final Invoker myInvoker = Invoker.forBackgroundThreadWithoutReadAction(this);

  public DatabaseStructure(@NotNull DvTreeStructure structure) {
    myStructure = structure;
  }

  public void refreshAll() {
    // Null arguments report the whole tree, not one subtree, as changed.
    treeStructureChanged(null, null, null);
  }

  @Override
  public BasicNode getRoot() {
    return myStructure.getRootNode();
  }

  @Override
  public boolean isLeaf(Object node) {
    // Objects that are not BasicNodes are always leaves. A BasicNode is a leaf only when the
    // structure says it always is, so a node with no children yet can still be expanded.
    return node instanceof BasicNode ? myStructure.isAlwaysLeaf((BasicNode)node) : true;
  }

  @Override
  @NotNull
  public Invoker getInvoker() {
    return myInvoker;
  }

  @Override
  public @NotNull Promise<TreePath> getTreePath(@Nullable Object object) {
    if (object == null) return Promises.resolvedPromise(null);
    // A null object resolves to a null path. An unknown object, or an empty path from the
    // structure, falls back to a one-element path holding the object itself.
    Object[] path = object instanceof BasicNode ? myStructure.getPath((BasicNode)object) : ArrayUtil.EMPTY_OBJECT_ARRAY;
    TreePath treePath = path.length > 0 ? new TreePath(path) : new TreePath(object);
    return Promises.resolvedPromise(treePath);
  }

  public @NotNull List<? extends BasicNode> getChildren(Object parent) {
    return parent instanceof BasicNode ? collectNodesToListSafely(getChildrenImpl((BasicNode)parent)) : Collections.emptyList();
  }

  /**
   * Subclasses can override this to change where children come from; getChildren still copies the
   * result safely.
   */
  protected @NotNull JBIterable<? extends BasicNode> getChildrenImpl(BasicNode p) {
    return myStructure.childrenOf(p);
  }

  @Override
  public Promise<? extends List<? extends BasicNode>> getChildrenAsync(Object parent) {
    if (parent instanceof DataSourceNode) {
      DataSourceNode dsn = (DataSourceNode)parent;
      Project project = myStructure.getContext().project;
      BasicDataSourceManager<RawDataSource> dsManager = ObjectUtils.tryCast(DataSourceManager.byDataSource(project, dsn.dataSource), BasicDataSourceManager.class);
      // Waiting happens only when the manager is a BasicDataSourceManager that reports this data
      // source as loading; otherwise children are listed at once.
      if (dsManager != null && dsManager.isLoading(dsn.dataSource)) {
        var loadingPromise = dsManager.getLoadingPromise(dsn.dataSource);
        return loadingPromise.then(x -> {
          // The structure is updated before listing, so the children reflect the freshly loaded
          // data.
          myStructure.dataSourceChanged(dsn.dataSource);
          return getChildren(parent);
        });
      }
    }
    return Promises.resolvedPromise(getChildren(parent));
  }

  private static final Logger ourLog = Logger.getInstance(DatabaseStructure.class);

  private static @NotNull List<BasicNode> collectNodesToListSafely(@NotNull JBIterable<? extends BasicNode> nodes) {
    if (nodes.isEmpty()) {
      return Collections.emptyList();
    }

    final int totalAttempts = 3;
    // Cancellation is polled after every tenth node, for example after nodes 10 and 20.
    final int checkCancellationSteps = 10;
    final ArrayList<BasicNode> container = new ArrayList<>();
    ConcurrentModificationException firstException = null;
    // the nodes may be modified concurrently while iterating, so the collection is retried
    attemptsLoop:
    for (int i = 1; i <= totalAttempts; i++) {
      try {
        int j = 0;
        for (BasicNode node : nodes) {
          container.add(node);
          j++;
          if (j % checkCancellationSteps == 0) {
            ProgressManager.checkCanceled();
          }
        }
        break attemptsLoop;
      }
      catch (ConcurrentModificationException cme) {
        // Only the first failure is kept, for the final warning.
        if (null == firstException) firstException = cme;
        // Clearing drops the partial result, so if five nodes were added before the failure, the
        // next attempt won't repeat them.
        container.clear();
        if (i == totalAttempts) {
          final String exceptionName = firstException.getClass().getSimpleName();
          final String exceptionMessage = firstException.getMessage();
          ourLog.warn("Unable to collect nodes from " + totalAttempts + " attempts; " +
                      "the first exception: " + exceptionName + ": " + exceptionMessage);
          // After the third failed attempt the caller gets no children, not a partial list.
          return Collections.emptyList();
        }
      }
    }

    return container;
  }
}
