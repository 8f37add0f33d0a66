package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

/** A changeable family found by name or object id. */
public interface ModNamingIdentifyingFamily<E extends BasicElement> extends ModNamingFamily<E>, NamingIdentifyingFamily<E> {
}
