/*
 * Connects to Snowflake with a user name, a password and an extra "authenticator" setting, and
 * does not apply to any other database. When a connection opens, the usual credentials are applied
 * first, then the point's authenticator property is copied into the driver connection properties.
 * loadAuthConfig and saveAuthConfig move the same four values between the connection point and a
 * private Config object. In external mode they skip the stored user name and authenticator, and
 * only the password goes through the credentials store. The settings widget shows an authenticator
 * text field, then user and password fields.
 */
package com.intellij.database.dialects.snowflake

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.DatabaseAuthProvider
import com.intellij.database.dataSource.DatabaseConnectionConfig
import com.intellij.database.dataSource.DatabaseConnectionInterceptor
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.DatabaseCredentialsAuthProvider
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.ui.AuthWidgetBuilder
import com.intellij.database.util.DbImplUtilCore
import com.intellij.openapi.project.Project
import com.intellij.util.ObjectUtils

class SFlakeExternalAuthProvider : DatabaseAuthProvider {

  override suspend fun interceptConnection(proto: DatabaseConnectionInterceptor.ProtoConnection, silent: Boolean): Boolean {
    DatabaseCredentialsAuthProvider.applyInitialCredentials(proto, silent)
    // The authenticator comes from the point's additional properties and is handed to the driver
    // under the same "authenticator" key.
    DbImplUtilCore.putOrRemove(proto.connectionProperties, AUTHENTICATOR, proto.connectionPoint.getAdditionalProperty(AUTHENTICATOR))
    return true
  }

  override fun getId(): String = ID

  override fun getDisplayName(): String = DatabaseBundle.message("database.auth.type.sflake.authenticator")

  public override fun getApplicability(point: DatabaseConnectionPoint, level: DatabaseAuthProvider.ApplicabilityLevel): DatabaseAuthProvider.ApplicabilityLevel.Result {
    // For Snowflake the result is DEFAULT, clamped by the requested level.
    if (point.dbms != Dbms.SNOWFLAKE) return DatabaseAuthProvider.ApplicabilityLevel.Result.NOT_APPLICABLE
    return DatabaseAuthProvider.ApplicabilityLevel.Result.DEFAULT.clamp(level)
  }

  public override fun loadAuthConfig(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?, external: Boolean): Any? {
    // In external mode the user name and authenticator are not read and storage is forced to
    // MEMORY. The password is still loaded whenever credentials are given.
    val user = if (external) null else LocalDataSource.getUsername(point)
    val authenticator = if (external) null else point.getAdditionalProperty(AUTHENTICATOR)
    val storage = if (external) LocalDataSource.Storage.MEMORY else LocalDataSource.getPasswordStorage(point)
    val password = credentials?.loadPassword(point)
    val res = Config(user, authenticator, password, storage)
    // Returns null instead of a Config that reports itself empty, for example when no user,
    // password or authenticator is set.
    return if (res.isEmpty()) null else res
  }

  public override fun saveAuthConfig(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, data: Any?, external: Boolean) {
    // Data that is not a Config casts to null. Every field then saves as null, and storage falls
    // back to MEMORY.
    val c = ObjectUtils.tryCast(data, Config::class.java)
    if (!external) {
      config.setAdditionalProperty(AUTHENTICATOR, c?.authenticator)
      LocalDataSource.setUsername(config, c?.username)
      LocalDataSource.setPasswordStorage(config, c?.storage ?: LocalDataSource.Storage.MEMORY)
    }
    // The password is stored even in external mode, where the other fields are left untouched.
    credentials?.storePassword(config, c?.password)
  }

  public override fun AuthWidgetBuilder.configureWidget(project: Project?, credentials: DatabaseCredentials, config: DatabaseConnectionConfig) {
    addTextField(DatabaseBundle.messagePointer("database.auth.type.sflake.authenticator.label"),
                 AuthWidgetBuilder.additionalPropertySerializer(AUTHENTICATOR), null)
    addUserField()
    addPasswordField()
  }

  private class Config(
    username: String?,
    val authenticator: String?,
    password: OneTimeString?,
    storage: LocalDataSource.Storage
  ) : DatabaseCredentialsAuthProvider.UserPassCredentials(username, password, storage) {

    /**
     * Two configs differ if only their authenticators differ.
     */
    override fun equals(other: Any?): Boolean {
      return if (other !is Config) false
      else super.equals(other) && authenticator == other.authenticator
    }

    /**
     * A config with only an authenticator set still counts as non-empty.
     */
    override fun isEmpty(): Boolean {
      return super.isEmpty() && authenticator == null
    }
  }

  companion object {
    private const val ID = "Snowflake.ExternalAuthenticator"

    const val AUTHENTICATOR: String = "authenticator"
  }
}
