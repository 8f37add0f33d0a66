// Stand-in for the Java EE icons: blank placeholders.
package com.intellij.java.ultimate.icons;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class JavaUltimateIcons {
  public static final class Javaee {
    public static final class Gutter {
      /**
       * A blank icon, unlike the IDE's persistence entity gutter icon.
       */
      public static final Icon PersistenceEntity = AllIcons.blank();
    }
  }
}
