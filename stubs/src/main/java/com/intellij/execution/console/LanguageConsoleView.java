// Stand-in for the IDE's language console view.
package com.intellij.execution.console;

import com.intellij.openapi.editor.Editor;

public interface LanguageConsoleView {
  Editor getConsoleEditor();
}
