// Stand-in for the IDE's contents of a tool window and their factory.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentManager {
  public interface ContentFactory {
    Content createContent(JComponent component, String displayName, boolean isLockable);
  }

  public ContentFactory getFactory() {
    return (component, displayName, isLockable) -> new Content();
  }
}
