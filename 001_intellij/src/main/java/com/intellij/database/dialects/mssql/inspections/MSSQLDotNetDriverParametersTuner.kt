/*
 * Adds two JVM system properties to a console run that give the locations of the .NET runtime
 * executable and the SQL Server driver backend library, but only for the driver that MsUtils
 * recognises. Both files are searched for among the driver's native library paths. If either is
 * missing, the artifact that would supply it is resolved and attached as a set-up fix to a
 * KnownDatabaseException. The .NET lookup runs first, so a missing runtime is reported before a
 * missing backend.
 */
package com.intellij.database.dialects.mssql.inspections

import com.intellij.database.DatabaseBundle
import com.intellij.database.connection.throwable.KnownDatabaseException
import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.connection.throwable.info.SimpleErrorInfo
import com.intellij.database.dataSource.DatabaseDriver
import com.intellij.database.dataSource.DatabaseDriverUtils
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.artifacts.DatabaseArtifactList
import com.intellij.database.dataSource.artifacts.DatabaseArtifactList.ArtifactVersion
import com.intellij.database.dataSource.artifacts.DatabaseArtifactManager
import com.intellij.database.dialects.DatabaseFixFactory
import com.intellij.database.dialects.mssql.MsUtils
import com.intellij.database.run.ConsoleRunContextParametersTuner
import com.intellij.database.util.Version
import com.intellij.execution.configurations.SimpleJavaParameters
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.Nls

import java.nio.file.Path

import kotlin.io.path.absolutePathString
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.io.path.isRegularFile
import kotlin.io.path.name

class MSSQLDotNetDriverParametersTuner : ConsoleRunContextParametersTuner {
  override fun tuneParams(project: Project, dataSource: LocalDataSource, params: SimpleJavaParameters) {
    val driver = dataSource.databaseDriver
    // Any other driver leaves params untouched.
    if (!MsUtils.isJbMsDriver(driver)) return
    // requireNotNull smart-casts driver to non-null for the helpers below; a null driver throws
    // IllegalArgumentException.
    requireNotNull(driver) { "Driver not found" }
    val vmParams = params.vmParametersList

    // Both lookups below search this one list of paths.
    val nativeLibraries = DatabaseDriverUtils.getNativeLibrariesPaths(driver, DatabaseArtifactList.Item.Arch.ANY)

    vmParams.addProperty("jetbrains.sqlserver.driver.dotnet.path",
                         getDotNet(driver, nativeLibraries).absolutePathString())
    vmParams.addProperty("jetbrains.sqlserver.driver.backend.path",
                         getMsDriverBackend(driver, nativeLibraries).absolutePathString())
  }

  companion object {
    private val LOG = com.intellij.openapi.diagnostic.Logger.getInstance(MSSQLDotNetDriverParametersTuner::class.java)
    /**
     * The runtime executable has the .exe suffix only on Windows.
     */
    private val DOT_NET_FILE_NAME = if (com.intellij.openapi.util.SystemInfo.isWindows) "dotnet.exe" else "dotnet"
    private fun getDotNet(driver: DatabaseDriver, nativeLibraries: List<Path>): Path {
      return findFile(DOT_NET_FILE_NAME, nativeLibraries) ?: run {
        // The artifact is resolved only to feed the set-up fix in the error: it is requested by
        // version 9.0.0 with no channel.
        val dotNetArtifact = resolveArtifact("DotNet", Version.of("9.0.0"), null)
        val s = DatabaseBundle.message("path.to.net.does.not.exist")
        throw KnownDatabaseException(createErrorInfoForArtifact(driver, dotNetArtifact, s))
      }
    }

    private fun getMsDriverBackend(driver: DatabaseDriver, nativeLibraries: List<Path>): Path {

      return findFile("JdbcDriver.Backend.Host.dll", nativeLibraries) ?: run {
        // This artifact is resolved by channel instead of by version, the opposite of the .NET
        // lookup.
        val driverArtifact = resolveArtifact("JetBrains SQL Server", null, "stable")
        val s = DatabaseBundle.message("path.to.net.driver.backend.does.not.exist")
        throw KnownDatabaseException(createErrorInfoForArtifact(driver, driverArtifact, s))
      }
    }

    private fun resolveArtifact(
      artifactId: String,
      version: Version?,
      chanelId: String?,
    ): ArtifactVersion? {
      return DatabaseArtifactManager.getArtifacts()
        .resolveVersion(artifactId, version, chanelId, null)
        .apply {
          // A missing artifact is logged but still returned as null, so the error info is then
          // built with a null artifact.
          if (this == null) {
            LOG.error("$artifactId artifact not found")
          }
        }
    }

    /**
     * Each entry is either a directory to look in or the file itself, and entries are tried in
     * list order with the first match returned; for [/a (missing), /b/dotnet] the result is
     * /b/dotnet.
     */
    private fun findFile(fileName: String, paths: List<Path>): Path? {
      for (path in paths) {
        if (!path.exists()) continue

        // Only the directory's direct child named fileName is checked, and subdirectories are not
        // searched.
        if (path.isDirectory()) {
          val file = path.resolve(fileName)
          if (file.exists()) return file
        }
        else if (path.isRegularFile() && path.fileName.name == fileName) {
          return path
        }
      }
      return null

    }

    private fun createErrorInfoForArtifact(driver: DatabaseDriver, artifact: ArtifactVersion?, message: @Nls String): ErrorInfo {
      val fixFactory = DatabaseFixFactory.getInstance()
      // When there is no fix factory, the list holds null instead of a fix; otherwise the fix's
      // supplier returns the artifact resolved by the caller, which may be null.
      val info = SimpleErrorInfo.create(message, null, listOf(
        fixFactory?.setUpArtifact(driver, true) { artifact }))
      return info
    }
  }
}
