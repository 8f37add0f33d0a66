/*
 * Identifies kinds of model objects by a display name, with shared constants for the common kinds.
 * The class does not override equals or hashCode, so two kinds are equal only when they are the
 * same instance. The model's child filters compare kinds with equals, so code must use these
 * constants: a new ObjectKind("table") would not match TABLE. The public constructor lets other
 * code define further kinds, each distinct by identity.
 */
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

public final class ObjectKind {
  public static final ObjectKind NONE = new ObjectKind("none");
  public static final ObjectKind ROOT = new ObjectKind("root");
  public static final ObjectKind DATABASE = new ObjectKind("database");
  public static final ObjectKind SCHEMA = new ObjectKind("schema");
  public static final ObjectKind TABLE = new ObjectKind("table");
  public static final ObjectKind VIEW = new ObjectKind("view");
  public static final ObjectKind MAT_VIEW = new ObjectKind("materialized view");
  public static final ObjectKind COLUMN = new ObjectKind("column");
  public static final ObjectKind INDEX = new ObjectKind("index");
  public static final ObjectKind KEY = new ObjectKind("key");
  public static final ObjectKind FOREIGN_KEY = new ObjectKind("foreign key");
  public static final ObjectKind CHECK = new ObjectKind("check");
  public static final ObjectKind TRIGGER = new ObjectKind("trigger");
  public static final ObjectKind ROUTINE = new ObjectKind("routine");
  public static final ObjectKind ARGUMENT = new ObjectKind("argument");
  public static final ObjectKind SEQUENCE = new ObjectKind("sequence");
  public static final ObjectKind PACKAGE = new ObjectKind("package");
  public static final ObjectKind BODY = new ObjectKind("body");
  public static final ObjectKind VARIABLE = new ObjectKind("variable");
  public static final ObjectKind PARTITION = new ObjectKind("partition");
  public static final ObjectKind DB_LINK = new ObjectKind("database link");
  public static final ObjectKind USER = new ObjectKind("user");
  public static final ObjectKind ROLE = new ObjectKind("role");

  private final String name;

  public ObjectKind(@NotNull String name) {
    this.name = name;
  }

  /**
   * Returns the display name, which may contain spaces, as in "foreign key".
   */
  public @NotNull String name() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
