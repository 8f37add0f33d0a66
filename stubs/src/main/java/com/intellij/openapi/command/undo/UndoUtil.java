// Stand-in for the IDE's undo helpers: the stand-in host keeps no undo history.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.vfs.VirtualFile;

public class UndoUtil {
  public static void disableUndoFor(VirtualFile file) {
  }
}
