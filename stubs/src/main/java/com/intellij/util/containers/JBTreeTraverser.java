// Stand-in for the IDE's tree traverser: the nodes below the roots, each before its children (pre-order), kept by the filter.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

public final class JBTreeTraverser<T> implements Iterable<T> {
  private final Function<? super T, ? extends Iterable<? extends T>> myChildren;
  private final Iterable<? extends T> myRoots;
  private final Condition<? super T> myFilter;

  private JBTreeTraverser(Function<? super T, ? extends Iterable<? extends T>> children, Iterable<? extends T> roots,
                          Condition<? super T> filter) {
    myChildren = children;
    myRoots = roots;
    myFilter = filter;
  }

  public static <T> JBTreeTraverser<T> from(Function<? super T, ? extends Iterable<? extends T>> children) {
    return new JBTreeTraverser<>(children, List.of(), t -> true);
  }

  public JBTreeTraverser<T> withRoots(Iterable<? extends T> roots) {
    return new JBTreeTraverser<>(myChildren, roots, myFilter);
  }

  public JBTreeTraverser<T> withRoot(T root) {
    return withRoots(root == null ? List.of() : List.of(root));
  }

  /** Keeps only the nodes that [condition] accepts (their children are still walked). */
  public JBTreeTraverser<T> filter(Condition<? super T> condition) {
    return new JBTreeTraverser<>(myChildren, myRoots, t -> myFilter.value(t) && condition.value(t));
  }

  /** The nodes, each before its children. */
  public JBIterable<T> traverse() {
    return JBIterable.from(this);
  }

  private void add(T node, List<T> result) {
    if (myFilter.value(node)) result.add(node);
    Iterable<? extends T> children = myChildren.apply(node);
    if (children != null) for (T child : children) add(child, result);
  }

  @Override
  public @NotNull Iterator<T> iterator() {
    List<T> result = new ArrayList<>();
    for (T root : myRoots) add(root, result);
    return result.iterator();
  }
}
