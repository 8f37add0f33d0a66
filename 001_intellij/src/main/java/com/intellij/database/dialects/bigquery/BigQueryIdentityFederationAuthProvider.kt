/*
 * Identity federation sign-in for BigQuery asks for a project id, a private key file path and a
 * private key text. The provider is offered only on top of the base applicability check.
 */
package com.intellij.database.dialects.bigquery

import com.intellij.database.DatabaseBundle
import com.intellij.database.dataSource.DatabaseAuthProvider
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.url.TypesRegistry

class BigQueryIdentityFederationAuthProvider : BigQueryAuthProvider(listOf(
  BigQueryAuthParameter("ProjectId", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("ProjectId")), FieldType.TEXT),
  BigQueryAuthParameter("OAuthPvtKeyPath", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("OAuthPvtKeyPath")), FieldType.FILE),
  BigQueryAuthParameter("OAuthPvtKey", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("OAuthPvtKey")), FieldType.TEXT),
), 4) {
  override fun getId(): String = "BigQuery.IdentityFederation"

  override fun getDisplayName(): String = DatabaseBundle.message("BigQuery.auth.identity.federation")

  // requires driver version >= 1.3
  override fun getApplicability(point: DatabaseConnectionPoint,
                                level: DatabaseAuthProvider.ApplicabilityLevel): DatabaseAuthProvider.ApplicabilityLevel.Result {
    // The base class decides first, and this provider can only narrow that result to
    // NOT_APPLICABLE.
    val default = super.getApplicability(point, level)
    // Only the first artifact's version is checked. A missing driver, artifact or version makes
    // the provider not applicable.
    val version = point.databaseDriver?.artifacts?.firstOrNull()?.artifactVersion
    return if (default != DatabaseAuthProvider.ApplicabilityLevel.Result.NOT_APPLICABLE && version != null && version.isOrGreater(1, 3)) default
    else DatabaseAuthProvider.ApplicabilityLevel.Result.NOT_APPLICABLE
  }
}
