/*
 * Sets how a connection is authenticated: a provider fills the connection's properties before it
 * opens. get picks the first registered provider that reports DEFAULT for a point, and
 * ApplicabilityLevel caps the result a provider may report. The user-and-password provider adds
 * the user name and stored password, then lets the connection proceed.
 */
package com.intellij.database.dataSource

import com.intellij.database.DatabaseBundle
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.ui.AuthWidgetBuilder
import com.intellij.openapi.project.Project

interface DatabaseAuthProvider {
  suspend fun interceptConnection(proto: DatabaseConnectionInterceptor.ProtoConnection, silent: Boolean): Boolean
  fun getId(): String
  fun getDisplayName(): String
  fun getApplicability(point: DatabaseConnectionPoint, level: ApplicabilityLevel): ApplicabilityLevel.Result
  fun loadAuthConfig(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?, external: Boolean): Any? = null
  fun saveAuthConfig(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, data: Any?, external: Boolean) {}
  fun AuthWidgetBuilder.configureWidget(project: Project?, credentials: DatabaseCredentials, config: DatabaseConnectionConfig) {}
  fun setNewPassword(proto: DatabaseConnectionInterceptor.ProtoConnection, password: String) {
    // The connection point must be a DatabaseConnectionConfig for this cast; without credentials,
    // nothing is stored.
    proto.credentials?.storePassword(proto.connectionPoint as DatabaseConnectionConfig, com.intellij.credentialStore.OneTimeString(password))
  }

  companion object {
    @JvmStatic fun get(point: DatabaseConnectionPoint?): DatabaseAuthProvider =
      com.intellij.ide.plugins.PluginHost.get().extensions<DatabaseAuthProvider>("com.intellij.database.authProvider")
        .first { point != null && it.getApplicability(point, ApplicabilityLevel.DEFAULT) == ApplicabilityLevel.Result.DEFAULT }
  }

  enum class ApplicabilityLevel(val limit: Result) {
    APPLICABLE(Result.APPLICABLE), DEFAULT(Result.DEFAULT);
    /**
     * Results compare by declaration order, so clamp caps a result at the level's limit:
     * DEFAULT.clamp(APPLICABLE) gives APPLICABLE, and APPLICABLE.clamp(DEFAULT) stays APPLICABLE.
     */
    enum class Result { NOT_APPLICABLE, APPLICABLE, DEFAULT; fun clamp(level: ApplicabilityLevel) = minOf(this, level.limit) }
  }
}

interface DatabaseConnectionInterceptor {
  class ProtoConnection(val connectionPoint: DatabaseConnectionPoint, val connectionProperties: java.util.Properties, val credentials: com.intellij.database.access.DatabaseCredentials? = null)
}

/** Sign-in with the data source's user and password: the default for every data source. */
class DatabaseCredentialsAuthProvider : DatabaseAuthProvider {
  override suspend fun interceptConnection(proto: DatabaseConnectionInterceptor.ProtoConnection, silent: Boolean): Boolean {
    applyInitialCredentials(proto, silent)
    // The password is set only when credentials exist and hold one; applyInitialCredentials has
    // already set the user name.
    proto.credentials?.loadPassword(proto.connectionPoint)?.let { proto.connectionProperties["password"] = it.toString() }
    return true
  }

  override fun getId(): String = "default"

  override fun getDisplayName(): String = DatabaseBundle.message("database.auth.type.user.pass")

  override fun getApplicability(point: DatabaseConnectionPoint, level: DatabaseAuthProvider.ApplicabilityLevel) =
    DatabaseAuthProvider.ApplicabilityLevel.Result.DEFAULT.clamp(level)

  companion object {
    @JvmStatic
    fun applyInitialCredentials(proto: DatabaseConnectionInterceptor.ProtoConnection, silent: Boolean) {
      LocalDataSource.getUsername(proto.connectionPoint)?.let { proto.connectionProperties["user"] = it }
    }
  }

  open class UserPassCredentials(val username: String?, val password: com.intellij.credentialStore.OneTimeString?, val storage: LocalDataSource.Storage) {
    override fun equals(other: Any?) = other is UserPassCredentials && username == other.username && password == other.password && storage == other.storage
    /**
     * Hashing by username alone stays consistent with equals, since equal credentials share a
     * username.
     */
    override fun hashCode() = username.hashCode()
    /**
     * Storage is ignored, so credentials with neither a user nor a password are empty whatever
     * their storage.
     */
    open fun isEmpty() = username == null && password == null
  }
}
