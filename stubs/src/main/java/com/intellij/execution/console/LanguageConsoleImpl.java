// Stand-in for the IDE's language console: an editor over the console's document.
package com.intellij.execution.console;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;

public class LanguageConsoleImpl implements LanguageConsoleView {
  private final Editor myEditor;

  public LanguageConsoleImpl(Document document) {
    myEditor = new EditorImpl(document);
  }

  @Override
  public Editor getConsoleEditor() {
    return myEditor;
  }
}
