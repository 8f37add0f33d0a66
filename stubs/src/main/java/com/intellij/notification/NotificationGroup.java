// Stand-in for the IDE's notification group.
package com.intellij.notification;

public final class NotificationGroup {
  private final String myId;

  public NotificationGroup(String id) { myId = id; }

  public Notification createNotification(String title, String content, NotificationType type) {
    return new Notification(myId, title, content, type);
  }
}
