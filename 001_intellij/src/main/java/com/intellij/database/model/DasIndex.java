package com.intellij.database.model;

/** An index of a table, as the database view shows it. */
public interface DasIndex extends DasObject {
}
