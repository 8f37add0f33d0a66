/*
 * Keeps, for each manager instance, the set of diagram categories switched on. Labels start
 * enabled; setCategoryEnabled adds or removes a category, and isCategoryEnabled reports it.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramCategory;
import com.intellij.diagram.DiagramNodeContentManager;

import java.util.HashSet;
import java.util.Set;

/** What the Spring Integration diagram's nodes show: their labels, when enabled. */
public final class SpringIntegrationDiagramNodeContentManager implements DiagramNodeContentManager {
  public static final DiagramCategory SHOW_LABELS = new DiagramCategory("Labels");

  /**
   * Copied into a HashSet because Set.of gives an immutable set and this one must change.
   */
  private final Set<DiagramCategory> enabled = new HashSet<>(Set.of(SHOW_LABELS));

  @Override
  public boolean isCategoryEnabled(DiagramCategory category) {
    return enabled.contains(category);
  }

  public void setCategoryEnabled(DiagramCategory category, boolean value) {
    if (value) enabled.add(category);
    else enabled.remove(category);
  }
}
