package com.intellij.database.run.audit

import com.intellij.database.datagrid.DataAuditor

/** Marks the transactions that a session's requests open. */
interface TxMarkerAuditor : DataAuditor {
  interface TxMarkerHolder
}
