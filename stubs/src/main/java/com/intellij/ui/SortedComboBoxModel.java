// Stand-in for the IDE's combo box model that keeps its items sorted.
package com.intellij.ui;

import javax.swing.DefaultComboBoxModel;
import java.util.Collection;
import java.util.Comparator;

public class SortedComboBoxModel<T> extends DefaultComboBoxModel<T> {
  private final Comparator<? super T> myComparator;

  public SortedComboBoxModel(Comparator<? super T> comparator) {
    myComparator = comparator;
  }

  public void add(T item) {
    int i = 0;
    while (i < getSize() && myComparator.compare(getElementAt(i), item) <= 0) i++;
    insertElementAt(item, i);
  }

  public void addAll(Collection<? extends T> items) {
    for (T item : items) add(item);
  }
}
