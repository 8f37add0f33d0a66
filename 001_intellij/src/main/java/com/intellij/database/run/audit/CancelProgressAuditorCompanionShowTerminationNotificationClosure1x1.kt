package com.intellij.database.run.audit

import com.intellij.database.console.session.DatabaseSession
import com.intellij.notification.Notification
import com.intellij.notification.NotificationListener
import javax.swing.event.HyperlinkEvent

/** The link of the "cancel takes long" notification: it closes the notification once followed. */
internal class CancelProgressAuditorCompanionShowTerminationNotificationClosure1x1(private val session: DatabaseSession) : NotificationListener {
  override fun hyperlinkUpdate(notification: Notification, event: HyperlinkEvent) {
    if (event.eventType == HyperlinkEvent.EventType.ACTIVATED) notification.expire()
  }
}
