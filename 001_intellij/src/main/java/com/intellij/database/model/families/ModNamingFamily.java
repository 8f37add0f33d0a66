package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

/** Children of one kind of an element that the model may change. */
public interface ModNamingFamily<E extends BasicElement> extends Iterable<E> {
}
