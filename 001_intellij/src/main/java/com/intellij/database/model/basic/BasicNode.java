package com.intellij.database.model.basic;

/** A node of the Database Explorer tree: a data source, a group or a database object. */
public interface BasicNode {
  String getDisplayName();
}
