package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

/** The elements of one kind under an element (a table's columns). */
public interface Family<E extends BasicElement> extends Iterable<E> {
}
