package com.intellij.database

import com.intellij.notification.NotificationGroup

/** The notification groups of database connections. */
object ConnDatabaseNotifications {
  private val cancelGroup = NotificationGroup("Database cancel")

  @JvmStatic
  fun DATABASE_CANCEL_GROUP(): NotificationGroup = cancelGroup
}
