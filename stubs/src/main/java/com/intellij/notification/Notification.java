// Stand-in for the IDE's balloon notification: the host shows none, so there is nothing to show or expire.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public class Notification {
  public Notification(String groupId, String title, String content, NotificationType type) {
  }

  public Notification setListener(NotificationListener listener) { return this; }

  public Notification setDisplayId(String displayId) { return this; }

  /**
   * Does nothing here; the IDE shows the notification.
   */
  public void notify(Project project) {
  }

  public void expire() {
  }
}
