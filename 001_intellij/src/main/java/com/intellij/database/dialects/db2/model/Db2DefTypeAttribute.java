/*
 * An attribute of a Db2 user-defined type: a typed element that adds no members of its own.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicTypedElement;

public interface Db2DefTypeAttribute extends BasicTypedElement {
}
