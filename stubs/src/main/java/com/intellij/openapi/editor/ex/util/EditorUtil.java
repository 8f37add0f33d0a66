// Stand-in for the IDE's editor utilities.
package com.intellij.openapi.editor.ex.util;

import java.awt.event.MouseWheelEvent;

public final class EditorUtil {
  private EditorUtil() {
  }

  public static boolean isChangeFontSize(MouseWheelEvent e) {
    return e.isControlDown();
  }

  public static com.intellij.openapi.actionSystem.DataContext getEditorDataContext(com.intellij.openapi.editor.Editor editor) {
    // Every data key gives null in this stub, while the IDE's context answers with the editor's
    // data.
    return dataId -> null;
  }
}
