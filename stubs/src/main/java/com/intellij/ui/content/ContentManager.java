// Stand-in for the IDE's contents of a tool window and their factory.
package com.intellij.ui.content;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

public class ContentManager {
  private final List<Content> myContents = new ArrayList<>();

  public interface ContentFactory {
    Content createContent(JComponent component, String displayName, boolean isLockable);
  }

  public ContentFactory getFactory() {
    return (component, displayName, isLockable) -> new Content(component, displayName);
  }

  public void addContent(Content content) {
    myContents.add(content);
  }

  public List<Content> getContents() {
    return myContents;
  }
}
