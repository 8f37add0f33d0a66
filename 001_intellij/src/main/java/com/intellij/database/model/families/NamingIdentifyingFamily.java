package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

/** Children of one kind of an element, found by name or object id. */
public interface NamingIdentifyingFamily<E extends BasicElement> extends Iterable<E> {
}
