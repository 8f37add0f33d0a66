package com.intellij.database.model.basic;

/** A column of a table or of a view. */
public interface BasicTableOrViewColumn extends BasicTypedElement {
}
