// Stand-in for the Spring core's icons: blank placeholders.
package com.intellij.spring;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class SpringApiIcons {
  public static final Icon SpringData = AllIcons.blank();
  public static final Icon RepositoryBean = AllIcons.blank();

  public static final class Gutter {
    public static final Icon SpringBeanMethod = AllIcons.blank();
    public static final Icon ParentBeanGutter = AllIcons.blank();
  }
}
