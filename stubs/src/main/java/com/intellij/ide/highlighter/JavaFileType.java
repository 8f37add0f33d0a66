// Stand-in for the IDE's Java file type.
package com.intellij.ide.highlighter;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class JavaFileType {
  public static final JavaFileType INSTANCE = new JavaFileType();
  private static final Icon ICON = AllIcons.blank();

  public Icon getIcon() {
    return ICON;
  }
}
