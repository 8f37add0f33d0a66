// Stand-in for the IDE's live template manager internals: the stand-in host runs templates at once, none stays running.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.editor.Editor;

public class TemplateManagerImpl extends TemplateManager {
  public static TemplateState getTemplateState(Editor editor) {
    // Always null here; the IDE returns the editor's running template state, if any.
    return null;
  }
}
