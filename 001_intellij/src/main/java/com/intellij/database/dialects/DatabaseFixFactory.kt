package com.intellij.database.dialects

import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.dataSource.DatabaseDriver
import com.intellij.database.dataSource.artifacts.DatabaseArtifactList
import com.intellij.openapi.application.ApplicationManager

/** Makes the fixes offered with connection errors; a UI service, absent where there is no UI. */
abstract class DatabaseFixFactory {
  abstract fun setUpArtifact(driver: DatabaseDriver, download: Boolean, artifact: () -> DatabaseArtifactList.ArtifactVersion?): ErrorInfo.Fix?

  companion object {
    @JvmStatic
    fun getInstance(): DatabaseFixFactory? = ApplicationManager.getApplication().getService(DatabaseFixFactory::class.java)
  }
}
