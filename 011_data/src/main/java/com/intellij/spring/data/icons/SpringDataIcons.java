/*
 * Holds two public icon constants, both the platform's blank icon from AllIcons.
 */
package com.intellij.spring.data.icons;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class SpringDataIcons {
  public static final Icon SpringRepositoryRun = AllIcons.blank();
  public static final Icon SpringRepositoryRunMongo = AllIcons.blank();
}
