// Stand-in for the IDE's base tree model: a Swing tree model over the children list a subclass gives.
package com.intellij.ui.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseTreeModel<T> implements TreeModel {
  private final List<TreeModelListener> myListeners = new CopyOnWriteArrayList<>();

  public abstract List<? extends T> getChildren(Object parent);

  @Override
  public Object getChild(Object parent, int index) {
    List<? extends T> children = getChildren(parent);
    return index >= 0 && index < children.size() ? children.get(index) : null;
  }

  @Override
  public int getChildCount(Object parent) {
    // A null children list throws here; the IDE's model treats null as no children.
    return getChildren(parent).size();
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return getChildren(parent).indexOf(child);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    myListeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    myListeners.remove(l);
  }

  /** Tells the listeners that the structure under the path (the whole tree for null) changed. */
  protected void treeStructureChanged(TreePath path, int[] indices, Object[] children) {
    TreeModelEvent event = new TreeModelEvent(this, path == null ? new TreePath(getRoot()) : path, indices, children);
    for (TreeModelListener l : myListeners) l.treeStructureChanged(event);
  }
}
