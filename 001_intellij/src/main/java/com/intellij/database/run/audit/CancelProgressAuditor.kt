/*
 * Gives the user feedback while a running database request is being cancelled. When a cancel
 * request is flagged with SHOW_CANCEL_PROGRESS, a promise is built that completes when the
 * original request is processed, or fails when the cancel itself fails. While that promise is
 * pending, a notification is scheduled for ten seconds later and a background progress indicator
 * is opened on the UI thread. Both are torn down once the promise is processed.
 */
package com.intellij.database.run.audit

import com.intellij.database.ConnDatabaseNotifications
import com.intellij.database.DatabaseBundle
import com.intellij.database.console.session.DatabaseSession
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.util.AsyncUtil
import com.intellij.ide.ui.IdeUiService
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.Key
import com.intellij.util.concurrency.AppExecutorUtil
import org.jetbrains.concurrency.AsyncPromise
import java.util.concurrent.TimeUnit

class CancelProgressAuditor(private val session: DatabaseSession) : DataAuditor {
  override fun requestCancelStarted(context: DataRequest.Context, cancelRequest: DataRequest.Cancel?) {
    // Only a cancel whose flag is exactly true gets feedback; a null cancelRequest, a missing flag
    // or false returns here.
    if (cancelRequest?.getUserData(SHOW_CANCEL_PROGRESS) != true) return

    val requestCancelFinishedPromise = getRequestCancelFinishedPromise(context, cancelRequest)
    // If the request was already processed or the cancel already failed, there is nothing to show.
    if (requestCancelFinishedPromise.isDone) return

    // notify the user if cancellation is still running after 10 seconds
    val cancelNotificationFeature = AppExecutorUtil.getAppScheduledExecutorService()
      .schedule(showTerminationNotification(session), 10, TimeUnit.SECONDS)
    // Cancelling the scheduled task when the promise settles means the notification appears only
    // if cancellation takes longer than ten seconds.
    requestCancelFinishedPromise.onProcessed { cancelNotificationFeature.cancel(true) }

    ApplicationManager.getApplication().invokeLater {
      // The promise is checked again because it may have settled between scheduling this block and
      // running it.
      if (requestCancelFinishedPromise.isDone) return@invokeLater
      val dataSource: LocalDataSource = session.connectionPoint.dataSource
      val title = DatabaseBundle.message("cancel.running.statements.progress.indicator.title", session.displayName, dataSource.name)
      val indicator = AsyncUtil.createBackgroundIndicator(session.project, title, false)
      // Closes the indicator when the cancel finishes, whether it succeeds or fails.
      requestCancelFinishedPromise.onProcessed { indicator.processFinish() }
    }
  }

  companion object {
    @JvmField
    val SHOW_CANCEL_PROGRESS: Key<Boolean> = Key.create("SHOW_CANCEL_PROGRESS")

    // completes when the request is processed, or fails when the cancellation fails
    private fun getRequestCancelFinishedPromise(context: DataRequest.Context, cancelRequest: DataRequest.Cancel): AsyncPromise<Void?> {
      // A successful cancel promise alone does not settle res; only the request's processed result
      // or a cancel error does.
      val res = AsyncPromise<Void?>()
      context.request.promise.onProcessed { res.setResult(it) }
      cancelRequest.promise.onError { res.setError(it) }
      return res
    }

    private fun showTerminationNotification(session: DatabaseSession): Runnable {
      // Title and content are resolved when the Runnable is built, not when it runs ten seconds
      // later.
      val title = DatabaseBundle.message("deactivate.data.source.notification.title", session.displayName, session.connectionPoint.dataSource.name)
      val content = DatabaseBundle.message("deactivate.data.source.notification.content")
      return Runnable {
        ConnDatabaseNotifications.DATABASE_CANCEL_GROUP().createNotification(title, content, NotificationType.INFORMATION)
          .setListener(CancelProgressAuditorCompanionShowTerminationNotificationClosure1x1(session))
          .setDisplayId("CancelProgressAuditor.too.long")
          .notify(session.project)
        // Also raises a system notification with the same text alongside the in-IDE one.
        IdeUiService.getInstance().systemNotify(title, content)
      }
    }
  }
}
