// Stand-in for the IDE's target of quick documentation.
package com.intellij.platform.backend.documentation;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.presentation.TargetPresentation;

public interface DocumentationTarget {
  Pointer<? extends DocumentationTarget> createPointer();

  TargetPresentation computePresentation();
}
