// Stand-in for the IDE's asynchronous tree model: the interface of a model that gives children later.
package com.intellij.ui.tree;

import org.jetbrains.concurrency.Promise;

import java.util.List;

public final class AsyncTreeModel {
  public interface AsyncChildrenProvider<T> {
    Promise<? extends List<? extends T>> getChildrenAsync(Object parent);
  }
}
