/*
 * Checks two parts of the BigQuery support as the host registers them. The first is the grid
 * columns manager, which flattens STRUCT columns into dotted leaf columns. The second is the set
 * of BigQuery.* auth providers. The test filters these providers by driver version and DBMS, then
 * drives the access-token widget from start to finish: labels and masking, saving typed text onto
 * one data source, copying that config to a second source with loadAuthConfig/saveAuthConfig,
 * turning the copy into connection properties, and resetting the widget from it. The steps must
 * run in this order, because each later assertion reads what an earlier save put on a data source.
 */
package com.intellij.database.dialects.bigquery

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.Dbms
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.console.GridColumnsManagerFactory
import com.intellij.database.dataSource.*
import com.intellij.database.dataSource.DatabaseAuthProvider.ApplicabilityLevel
import com.intellij.database.dataSource.ui.AuthWidgetBuilder
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.util.DbmsExtension
import com.intellij.database.util.Version
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.HostProject
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.Properties
import javax.swing.JLabel
import javax.swing.JPasswordField
import javax.swing.JTextField

/** BigQuery result columns and sign-in options, as the host finds them. */
class BigQueryTest {
  @Test
  fun structFieldsBecomeColumns() {
    // The factory is looked up by extension point name and DBMS. The !! makes the test fail at
    // once if no BigQuery factory is registered.
    val factory = DbmsExtension<GridColumnsManagerFactory>("com.intellij.database.gridColumnsManagerFactory").forDbms(Dbms.BIGQUERY)!!
    // Four columns cover a scalar, a STRUCT nested two levels deep, an ARRAY of a scalar and an
    // ARRAY of STRUCT. The index from mapIndexed becomes each column's position.
    val columns = listOf("id" to "INT64", "person" to "STRUCT<name STRING, address STRUCT<city STRING, zip NUMERIC(5, 0)>>",
                         "tags" to "ARRAY<STRING>", "items" to "ARRAY<STRUCT<sku STRING, qty INT64>>")
      .mapIndexed { i, (name, type) -> DataConsumer.Column(i, name, type) as GridColumn }
    // The cast asserts that the factory returns a BigQueryGridColumnsManager, whose columns list
    // is what gets checked.
    val manager = factory.createManager(columns.toTypedArray(), HostProject("p", "/tmp")) as BigQueryGridColumnsManager
    // STRUCT fields expand recursively into dotted names, so person becomes person.name,
    // person.address.city and person.address.zip. ARRAY<STRUCT> expands to its element fields with
    // no array marker (items.sku, items.qty), ARRAY<STRING> stays one column, and the space inside
    // NUMERIC(5, 0) is dropped.
    assertEquals(listOf("id INT64", "person.name STRING", "person.address.city STRING", "person.address.zip NUMERIC(5,0)", "tags ARRAY<STRING>",
                        "items.sku STRING", "items.qty INT64"), manager.columns.map { "${it.name} ${it.typeName}" })
  }

  @Test
  fun authOptionsSetConnectionProperties() = runBlocking {
    // Only providers whose id starts with BigQuery. are compared, so providers from other dialects
    // cannot change the expected lists.
    val providers = PluginHost.get().extensions<DatabaseAuthProvider>("com.intellij.database.authProvider").filter { it.getId().startsWith("BigQuery.") }
    // Builds a minimal data source. A null driver version gives an empty artifacts list through
    // listOfNotNull.
    fun ds(name: String, dbms: Dbms, driver: Version?) = LocalDataSource.create(name, null, "jdbc:bigquery:x", null).also {
      it.dbms = dbms
      it.databaseDriver = DatabaseDriver("bq", listOf()).apply { artifacts = listOfNotNull(driver?.let { v -> DatabaseDriver.ArtifactRef("bq", v) }) }
    }
    // A provider counts as offered unless getApplicability at DEFAULT level returns
    // NOT_APPLICABLE.
    fun offered(ds: LocalDataSource) = providers.filter { it.getApplicability(ds, ApplicabilityLevel.DEFAULT) != ApplicabilityLevel.Result.NOT_APPLICABLE }.map { it.getId() }
    // Drivers 1.3 and 1.2 separate the version-gated provider. The Postgres source shows that the
    // DBMS alone rules out every BigQuery provider, even with a newer driver.
    val (bq, bqOld, pg) = listOf(ds("bq", Dbms.BIGQUERY, Version.of(1, 3)), ds("old", Dbms.BIGQUERY, Version.of(1, 2)), ds("pg", Dbms.POSTGRES, Version.of(2)))
    assertEquals(listOf("BigQuery.AccessToken", "BigQuery.IdentityFederation", "BigQuery.ServiceAccount"), offered(bq).sorted())
    // IdentityFederation is expected for driver 1.3 but not 1.2, while the other two are offered
    // for both versions.
    assertEquals(listOf("BigQuery.AccessToken", "BigQuery.ServiceAccount"), offered(bqOld).sorted())
    assertEquals(listOf<String>(), offered(pg))

    val tokens = providers.single { it.getId() == "BigQuery.AccessToken" }
    // These credentials load no password and ignore stores, so every value asserted later has to
    // travel through the data source's auth config.
    val credentials = object : DatabaseCredentials {
      override fun loadPassword(point: DatabaseConnectionPoint): OneTimeString? = null
      override fun storePassword(config: DatabaseConnectionConfig, password: OneTimeString?) {}
    }
    // configureWidget is called with the provider as receiver through with(tokens). The builder's
    // component then holds the labels and fields in display order.
    val widget = AuthWidgetBuilder().also { with(tokens) { it.configureWidget(null, credentials, bq) } }
    assertEquals(listOf("Project ID:", "Access token:", "Refresh token:", "Client ID:", "Client secret:"),
                 widget.component.components.filterIsInstance<JLabel>().map { it.text })
    // the secrets are masked; what is typed reaches the data source and is shown again from it
    val fields = widget.component.components.filterIsInstance<JTextField>()
    // The access token, refresh token and client secret fields must be JPasswordField. Project ID
    // and client ID stay plain text fields.
    assertEquals(listOf(false, true, true, false, true), fields.map { it is JPasswordField })
    // The refresh token and client ID are left empty on purpose; the property map below shows that
    // empty values produce no property.
    fields.zip(listOf("shop", "ya29", "", "", "s3")).forEach { (f, text) -> f.text = text }
    widget.save(bq, credentials)
    // Copies the config saved on bq onto bqOld, so the intercept and reset below read from bqOld.
    // This proves the config survives a load and save round trip between data sources.
    tokens.saveAuthConfig(bqOld, credentials, tokens.loadAuthConfig(bq, credentials, false), false)
    val proto = DatabaseConnectionInterceptor.ProtoConnection(bqOld, Properties())
    tokens.interceptConnection(proto, true)
    // OAuthType is set to "2" next to the typed values. RefreshToken and ClientId have no entries
    // because their fields were empty.
    assertEquals(mapOf("OAuthType" to "2", "ProjectId" to "shop", "OAuthAccessToken" to "ya29", "OAuthClientSecret" to "s3"), proto.connectionProperties.toMap())
    // Overwriting every field first ensures the next assertion sees values that reset loaded, not
    // text left over from before.
    fields.forEach { it.text = "x" }
    widget.reset(bqOld, credentials)
    assertEquals(listOf("shop", "ya29", "", "", "s3"), fields.map { it.text })
  }
}
