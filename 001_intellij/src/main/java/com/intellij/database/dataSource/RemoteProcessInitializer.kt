/*
 * Implementations register under the extension point EP_NAME and receive the process controller
 * together with the data source, its run configuration and the project.
 */
package com.intellij.database.dataSource

import com.intellij.database.remote.jdbc.RemoteProcessController
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/** Prepares the remote JDBC process of a data source once it runs. */
abstract class RemoteProcessInitializer {
  /**
   * A suspend function, so callers must run it from a coroutine.
   */
  abstract suspend fun initProcess(controller: RemoteProcessController, dataSource: LocalDataSource,
                                   runConfiguration: ConsoleRunConfiguration, project: Project)

  companion object {
    // Exposed to Java callers as a plain static field.
    @JvmField
    val EP_NAME: ExtensionPointName<RemoteProcessInitializer> = ExtensionPointName.create("com.intellij.database.remoteProcessInitializer")
  }
}
