package com.intellij.database.dialects.base.plan;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A step of a plan: its operation, the object it reads, what the server tells of it, and its inputs. */
public final class PlanNode {
  private final String operation;
  private String object;
  private final Map<String, String> properties = new LinkedHashMap<>();
  private final List<PlanNode> children = new ArrayList<>();

  public PlanNode(@NotNull String operation, @Nullable String object) {
    this.operation = operation;
    this.object = object;
  }

  public @NotNull String getOperation() {
    return operation;
  }

  public @Nullable String getObject() {
    return object;
  }

  public void setObject(@Nullable String object) {
    this.object = object;
  }

  public @NotNull Map<String, String> getProperties() {
    return properties;
  }

  public @NotNull List<PlanNode> getChildren() {
    return children;
  }
}
