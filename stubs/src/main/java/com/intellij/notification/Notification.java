// Stand-in for the IDE's balloon notification: it is kept, not shown.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public class Notification {
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  private NotificationListener myListener;
  private String myDisplayId;
  private boolean myExpired;

  public Notification(String groupId, String title, String content, NotificationType type) {
    myTitle = title;
    myContent = content;
    myType = type;
  }

  public String getTitle() { return myTitle; }

  public String getContent() { return myContent; }

  public NotificationType getType() { return myType; }

  public NotificationListener getListener() { return myListener; }

  public Notification setListener(NotificationListener listener) { myListener = listener; return this; }

  public Notification setDisplayId(String displayId) { myDisplayId = displayId; return this; }

  public String getDisplayId() { return myDisplayId; }

  public void notify(Project project) {
  }

  public void expire() { myExpired = true; }

  public boolean isExpired() { return myExpired; }
}
