/*
 * Base tree structure over a dependency graph. getRootNode builds the root through createRoot on
 * first use and reuses it until resetTreeStructure clears it. Subclasses announce rebuilds through
 * the fire methods. Listeners sit in a copy-on-write list, so one added while notification runs
 * does not disturb the loop.
 */
package com.intellij.dsm.model.classes;

import com.intellij.dsm.model.DsmTreeStructure;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.gga.graph.maps.DataGraph;

public abstract class AbstractDsmTreeStructure<N> implements DsmTreeStructure<N> {
  private final DataGraph<N, Integer> myGraph;
  private final List<TreeStructureListener> myListeners = new CopyOnWriteArrayList<>();
  private TreeNode<N> myRoot;

  protected AbstractDsmTreeStructure(DataGraph<N, Integer> graph) {
    myGraph = graph;
  }

  public DataGraph<N, Integer> getGraph() {
    return myGraph;
  }

  protected abstract TreeNode<N> createRoot();

  @Override
  public TreeNode<N> getRootNode() {
    if (myRoot == null) myRoot = createRoot();
    return myRoot;
  }

  protected void resetTreeStructure() {
    myRoot = null;
  }

  @Override
  public void addTreeStructureListener(TreeStructureListener listener) {
    myListeners.add(listener);
  }

  protected void fireBeforeTreeStructureChange() {
    for (TreeStructureListener listener : myListeners) listener.beforeTreeStructureChanged();
  }

  protected void fireAfterTreeStructureChange() {
    for (TreeStructureListener listener : myListeners) listener.afterTreeStructureChanged();
  }
}
