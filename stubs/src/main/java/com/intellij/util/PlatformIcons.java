// Stand-in for the IDE's platform icon constants: blank placeholders.
package com.intellij.util;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public interface PlatformIcons {
  Icon LIBRARY_ICON = AllIcons.blank();
}
