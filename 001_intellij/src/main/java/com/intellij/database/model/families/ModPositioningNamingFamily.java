package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

/** A changeable family whose children keep their order (columns, indices). */
public interface ModPositioningNamingFamily<E extends BasicElement> extends ModNamingFamily<E> {
}
