/*
 * Service account sign-in for BigQuery takes a project id, a service account email and a private
 * key file path. Its fixed id sets it apart from the other BigQuery providers.
 */
package com.intellij.database.dialects.bigquery

import com.intellij.database.DatabaseBundle
import com.intellij.database.dataSource.url.TypesRegistry

class BigQueryServiceAccountAuthProvider() : BigQueryAuthProvider(listOf(
  BigQueryAuthParameter("ProjectId", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("ProjectId")), FieldType.TEXT),
  BigQueryAuthParameter("OAuthServiceAcctEmail", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("OAuthServiceAcctEmail")), FieldType.TEXT),
  BigQueryAuthParameter("OAuthPvtKeyPath", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("OAuthPvtKeyPath")), FieldType.FILE),
), 0) {
  override fun getId(): String = "BigQuery.ServiceAccount"
  override fun getDisplayName(): String = DatabaseBundle.message("BigQuery.auth.service.account")
}
