/*
 * Writes the content to the log at info level, prefixed with its type; no notification is shown.
 */
package com.intellij.liquibase.common.util

import com.intellij.notification.NotificationType
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

fun showDiffGenerationGroupNotification(project: Project, content: String, type: NotificationType) {
  Logger.getInstance("#com.intellij.liquibase.notifications").info("$type: $content")
}
