package com.intellij.database.dialects.mssql

import com.intellij.database.dataSource.DatabaseDriver

object MsUtils {
  const val JB_DRIVER_ID: String = "sqlserver.jb"

  /** Whether the driver is JetBrains' SQL Server driver, whose back end runs on .NET. */
  @JvmStatic
  fun isJbMsDriver(driver: DatabaseDriver?): Boolean = driver?.id == JB_DRIVER_ID
}
