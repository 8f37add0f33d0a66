// Stand-in for the IDE's base of XML inspections that can be suppressed by comments.
package com.intellij.codeInspection;

import com.intellij.codeInspection.options.OptPane;

public abstract class XmlSuppressableInspectionTool extends LocalInspectionTool {
  public OptPane getOptionsPane() {
    return OptPane.EMPTY;
  }
}
