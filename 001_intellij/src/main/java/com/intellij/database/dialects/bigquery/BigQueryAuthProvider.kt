/*
 * Implements BigQuery sign-in methods whose settings are a list of named parameters stored as
 * additional properties of the data source. On connecting, the driver's OAuthType number is
 * written first, and then each parameter's stored value is copied under its own name.
 * loadAuthConfig and saveAuthConfig move the same values between the data source and a
 * name-to-value map, and configureWidget builds one field per parameter, bound to that same
 * property.
 */
package com.intellij.database.dialects.bigquery

import com.intellij.database.Dbms
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.DatabaseAuthProvider
import com.intellij.database.dataSource.DatabaseAuthProvider.ApplicabilityLevel
import com.intellij.database.dataSource.DatabaseConnectionConfig
import com.intellij.database.dataSource.DatabaseConnectionInterceptor
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.ui.AuthWidgetBuilder
import com.intellij.database.util.DbImplUtilCore
import com.intellij.openapi.project.Project
import java.util.function.Supplier

/**
 * Decides the widget: PASSWORD gets a password field, while TEXT and FILE both get a plain text
 * field.
 */
enum class FieldType { TEXT, FILE, PASSWORD }

/** A connection property of a BigQuery sign-in, kept as an additional property of the data source. */
class BigQueryAuthParameter(val name: String, val label: Supplier<String>, val type: FieldType)

/** BigQuery sign-in of the driver's kind [oAuthType]: its parameters are asked for and passed to the driver as they are. */
abstract class BigQueryAuthProvider(val parameters: List<BigQueryAuthParameter>, val oAuthType: Int) : DatabaseAuthProvider {

  /**
   * OAUTH_TYPE is set to the decimal text of oAuthType before the parameters are copied, and the
   * method returns true in every case.
   */
  override suspend fun interceptConnection(proto: DatabaseConnectionInterceptor.ProtoConnection, silent: Boolean): Boolean {
    proto.connectionProperties[OAUTH_TYPE] = oAuthType.toString()
    for (p in parameters) DbImplUtilCore.putOrRemove(proto.connectionProperties, p.name, proto.connectionPoint.getAdditionalProperty(p.name))
    return true
  }

  /**
   * Applies only to BigQuery data sources, and for them APPLICABLE is clamped to the requested
   * level.
   */
  override fun getApplicability(point: DatabaseConnectionPoint, level: ApplicabilityLevel): ApplicabilityLevel.Result =
    if (point.dbms != Dbms.BIGQUERY) ApplicabilityLevel.Result.NOT_APPLICABLE else ApplicabilityLevel.Result.APPLICABLE.clamp(level)

  /**
   * Only parameters with a stored value enter the map. An external config, or one with no stored
   * values, gives null, and saveAuthConfig reads this same map shape.
   */
  override fun loadAuthConfig(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?, external: Boolean): Any? =
    if (external) null else parameters.mapNotNull { p -> point.getAdditionalProperty(p.name)?.let { p.name to it } }.toMap().ifEmpty { null }

  /**
   * Every parameter is written, so a name missing from data, or data that is not a Map, sets that
   * property to null.
   */
  override fun saveAuthConfig(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, data: Any?, external: Boolean) {
    if (external) return
    for (p in parameters) config.setAdditionalProperty(p.name, (data as? Map<*, *>)?.get(p.name) as String?)
  }

  override fun AuthWidgetBuilder.configureWidget(project: Project?, credentials: DatabaseCredentials, config: DatabaseConnectionConfig) {
    for (p in parameters) {
      val serializer = AuthWidgetBuilder.additionalPropertySerializer(p.name)
      if (p.type == FieldType.PASSWORD) addPasswordField(p.label, serializer) else addTextField(p.label, serializer, null)
    }
  }

  companion object {
    const val OAUTH_TYPE: String = "OAuthType"
  }
}
