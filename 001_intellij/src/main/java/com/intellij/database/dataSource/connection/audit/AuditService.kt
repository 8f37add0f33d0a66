package com.intellij.database.dataSource.connection.audit

import com.intellij.database.datagrid.DataAuditor
import java.util.concurrent.CopyOnWriteArrayList

/** The auditors that listen to a session besides its own. */
class AuditService {
  val auditors: MutableList<DataAuditor> = CopyOnWriteArrayList()

  fun addAuditor(auditor: DataAuditor) {
    auditors.add(auditor)
  }
}
