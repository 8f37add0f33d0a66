// Stand-in for the IDE's icon set: blank placeholder icons.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class AllIcons {
  private AllIcons() {
  }

  public static Icon blank() {
    // Every icon is a new blank 16x16 image, while the IDE loads each from its own picture.
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final class Javaee {
    public static final Icon PersistenceEntity = blank();
  }

  public static final class Nodes {
    public static final Icon Module = blank();
    public static final Icon ModuleGroup = blank();
    public static final Icon Package = blank();
    public static final Icon PpLibFolder = blank();
  }

  public static final class Actions {
    public static final Icon Edit = blank();
    public static final Icon Execute = blank();
    public static final Icon Diff = blank();
    public static final Icon Scratch = blank();
  }

  public static final class Providers {
    public static final Icon Liquibase = blank();
    public static final Icon MongoDB = blank();
  }

  public static final class General {
    public static final Icon ArrowDown = blank();
    public static final Icon OpenDiskHover = blank();
    public static final Icon Warning = blank();
  }

  public static final class FileTypes {
    public static final Icon Json = blank();
  }

  public static final class RunConfigurations {
    public static final class TestState {
      public static final Icon Run = blank();
      public static final Icon Run_run = blank();
    }
    public static final Icon TestPassed = blank();
    public static final Icon TestError = blank();
    public static final Icon TestSkipped = blank();
  }
}
