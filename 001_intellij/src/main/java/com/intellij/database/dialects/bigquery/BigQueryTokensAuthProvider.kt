/*
 * Token-based sign-in for BigQuery collects a project id, an OAuth access token, a refresh token,
 * a client id and a client secret. The two tokens and the secret use PASSWORD fields, while the
 * project and client ids stay plain text.
 */
package com.intellij.database.dialects.bigquery

import com.intellij.database.DatabaseBundle
import com.intellij.database.dataSource.url.TypesRegistry

class BigQueryTokensAuthProvider() : BigQueryAuthProvider(listOf(
  BigQueryAuthParameter("ProjectId", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("ProjectId")), FieldType.TEXT),
  BigQueryAuthParameter("OAuthAccessToken", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("OAuthAccessToken")), FieldType.PASSWORD),
  BigQueryAuthParameter("OAuthRefreshToken", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("OAuthRefreshToken")), FieldType.PASSWORD),
  BigQueryAuthParameter("OAuthClientId", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("OAuthClientId")), FieldType.TEXT),
  BigQueryAuthParameter("OAuthClientSecret", DatabaseBundle.messagePointer(TypesRegistry.getParameterKey("OAuthClientSecret")), FieldType.PASSWORD),
), 2) {

  /**
   * The id reads "AccessToken" even though the provider also takes refresh and client credentials.
   * It is the stored key for this choice, so changing it would stop existing settings from
   * matching this provider.
   */
  override fun getId(): String = "BigQuery.AccessToken"

  override fun getDisplayName(): String = DatabaseBundle.message("BigQuery.auth.tokens")
}
