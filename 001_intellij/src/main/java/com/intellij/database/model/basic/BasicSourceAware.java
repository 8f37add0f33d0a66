/*
 * Named model elements that may carry source text; getSourceText may return null when none is
 * known.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.properties.SourceText;
import org.jetbrains.annotations.Nullable;

public interface BasicSourceAware extends BasicModNamedElement {
  @Nullable SourceText getSourceText();
}
