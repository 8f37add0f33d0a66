/*
 * Forwards every DataAuditor callback, with its arguments unchanged, to the auditors given at
 * construction, so one auditor slot can feed several listeners. Auditors are called in the order
 * they were passed to the constructor. Nothing is filtered, merged or stored between calls. If an
 * auditor throws, the forEach loop stops, and the auditors after it miss that event.
 */
package com.intellij.database.run.audit

import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.connection.throwable.info.WarningInfo
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.DataRequest

/**
 * An empty vararg makes every callback a no-op, and an auditor passed twice receives each event
 * twice.
 */
internal class AuditorChain(private vararg val auditors: DataAuditor) : DataAuditor {
  override fun print(context: DataRequest.Context, message: String?) {
    auditors.forEach {
      it.print(context, message)
    }
  }

  /**
   * This overload is forwarded as a separate call rather than through the two-argument print, so
   * each auditor sees the same overload the caller used.
   */
  override fun print(context: DataRequest.Context, message: String?, messageId: String?) {
    auditors.forEach {
      it.print(context, message, messageId)
    }
  }

  override fun warn(context: DataRequest.Context, warningInfo: WarningInfo) {
    auditors.forEach {
      it.warn(context, warningInfo)
    }
  }

  override fun error(context: DataRequest.Context, errorInfo: ErrorInfo) {
    auditors.forEach {
      it.error(context, errorInfo)
    }
  }

  override fun beforeStatement(context: DataRequest.Context) {
    auditors.forEach {
      it.beforeStatement(context)
    }
  }

  override fun afterStatement(context: DataRequest.Context) {
    auditors.forEach {
      it.afterStatement(context)
    }
  }

  override fun updateCountReceived(context: DataRequest.Context, updateCount: Int) {
    auditors.forEach {
      it.updateCountReceived(context, updateCount)
    }
  }

  override fun fetchStarted(context: DataRequest.Context, index: Int) {
    auditors.forEach {
      it.fetchStarted(context, index)
    }
  }

  override fun fetchFinished(context: DataRequest.Context, index: Int, rowCount: Int) {
    auditors.forEach {
      it.fetchFinished(context, index, rowCount)
    }
  }

  override fun requestStarted(context: DataRequest.Context) {
    auditors.forEach {
      it.requestStarted(context)
    }
  }

  override fun requestFinished(context: DataRequest.Context) {
    auditors.forEach {
      it.requestFinished(context)
    }
  }

  override fun txCompleted(context: DataRequest.Context, event: DataAuditor.TxEvent) {
    auditors.forEach {
      it.txCompleted(context, event)
    }
  }

  /**
   * Job events carry the DataRequest and producer instead of a Context, but they are forwarded the
   * same way.
   */
  override fun jobSubmitted(request: DataRequest, producer: DataProducer) {
    auditors.forEach {
      it.jobSubmitted(request, producer)
    }
  }

  override fun jobFinished(request: DataRequest, producer: DataProducer) {
    auditors.forEach {
      it.jobFinished(request, producer)
    }
  }

  /**
   * A null cancelRequest is passed on as it is, so each auditor handles the null case itself.
   */
  override fun requestCancelStarted(context: DataRequest.Context, cancelRequest: DataRequest.Cancel?) {
    auditors.forEach {
      it.requestCancelStarted(context, cancelRequest)
    }
  }
}
