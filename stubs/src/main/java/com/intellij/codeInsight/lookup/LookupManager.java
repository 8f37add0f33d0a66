// Stand-in for the IDE's lookup manager (project service): keeps the items of the lookup shown last.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.List;

public class LookupManager {
  public List<LookupElement> shown = List.of();

  public static LookupManager getInstance(Project project) {
    return project.getService(LookupManager.class);
  }

  public void showLookup(Editor editor, LookupElement... items) {
    // Only records the items; the IDE's LookupManager also opens a lookup popup in the editor.
    shown = List.of(items);
  }
}
