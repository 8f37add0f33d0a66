/*
 * Builds the short text descriptions of Redshift schema elements on top of the Postgres-based
 * description service. content picks one private describer by the element's runtime type, and any
 * other element falls through to the parent. Each describer first adds the properties it renders
 * to context.described. It then returns either the parent's table or column text with Redshift
 * suffixes appended, or a comma-separated list of only the attributes that are present.
 */
package com.intellij.database.dialects.redshift.model

import com.intellij.database.dialects.postgresbase.model.PgBaseDescriptionService
import com.intellij.database.dialects.redshift.model.properties.RsExternalTableStorageType
import com.intellij.database.dialects.redshift.model.properties.RsTableBackupMode
import com.intellij.database.dialects.redshift.model.properties.RsTableDistStyle
import com.intellij.database.model.basic.BasicElement
import kotlin.math.abs

class RsDescriptionService : PgBaseDescriptionService() {
  override fun content(e: BasicElement, context: Context): String {
    // Each Redshift type listed here has its own describer, and every other element gets the
    // Postgres-based description unchanged.
    return when (e) {
      is RsTable -> describeRedshiftTable(e, context)
      is RsTableColumn -> describeRedshiftColumn(e, context)
      is RsExternalSchema -> describeRedshiftExternalSchema(e, context)
      is RsExternalTable -> describeRedshiftExternalTable(e, context)
      is RsExternalTableColumn -> describeRedshiftExternalTableColumn(e, context)
      is RsSharedDatabase -> describeRedshiftSharedDatabase(e, context)
      is RsUser -> describeRedshiftUser(e, context)
      else -> super.content(e, context)
    }
  }

  private fun describeRedshiftColumn(column: RsTableColumn, context: Context): String {
    // Sort key order is registered here even though only describeRedshiftTable prints it, inside
    // its sortkey(...) list.
    context.described.add(RsTableColumn.ENCODING)
    context.described.add(RsTableColumn.SORT_KEY_ORDER)

    var d = describeDistColumn(column, context)

    // The suffix appears only for an explicit, non-default encoding; for example, a non-default
    // "zstd" gives " encode(zstd)".
    d += if (column.encoding != null && !column.isDefaultEncoding) " encode(${column.encoding})" else ""

    return d
  }

  private fun describeRedshiftExternalSchema(schema: RsExternalSchema, context: Context): String {
    context.described.add(RsExternalSchema.DATABASE_NAME)
    context.described.add(RsExternalSchema.IAM_ROLE)
    context.described.add(RsExternalSchema.URI)
    context.described.add(RsExternalSchema.PORT)
    context.described.add(RsExternalSchema.REGION)
    context.described.add(RsExternalSchema.SCHEMA_KIND)

    // Absent attributes are skipped, and joinToString separates the rest with ", ", so an empty
    // list yields an empty string.
    val attributes = mutableListOf<String>()
    if (schema.databaseName != null) attributes.add("database name: ${schema.databaseName}")
    if (schema.iamRole != null) attributes.add("iam role: ${schema.iamRole}")
    if (schema.uri != null) attributes.add("uri: ${schema.uri}")
    if (schema.port != null) attributes.add("port: ${schema.port}")
    if (schema.region != null) attributes.add("region: ${schema.region}")
    // -1 means the kind is unset; 2 prints "hive metastore" and any other value prints "data
    // catalog".
    if (schema.schemaKind != -1) attributes.add("kind: ${if (schema.schemaKind == 2) "hive metastore" else "data catalog"}")

    return attributes.joinToString()
  }

  private fun describeRedshiftExternalTable(table: RsExternalTable, context: Context): String {
    context.described.add(RsExternalTable.SERIALIZATION_LIB)
    context.described.add(RsExternalTable.INPUT_FORMAT)
    context.described.add(RsExternalTable.OUTPUT_FORMAT)
    context.described.add(RsExternalTable.LOCATION)
    context.described.add(RsExternalTable.SERDE_PROPERTIES)
    context.described.add(RsExternalTable.PROPS)
    context.described.add(RsExternalTable.STORAGE_TYPE)

    val attributes = mutableListOf<String>()
    if (table.serializationLib != null) attributes.add("serialization lib: ${table.serializationLib}")
    if (table.inputFormat != null) attributes.add("input format: ${table.inputFormat}")
    if (table.outputFormat != null) attributes.add("output fotmat: ${table.outputFormat}")
    if (table.location != null) attributes.add("location: ${table.location}")
    // Each collection becomes one attribute with its own comma-joined entries, and it is left out
    // entirely when empty.
    val serdeProperties = table.serdeProperties
    if (serdeProperties.isNotEmpty()) attributes.add("serde properties: ${serdeProperties.joinToString()}")
    val props = table.props
    if (props.isNotEmpty()) attributes.add("properties: ${props.joinToString()}")
    if (table.storageType != RsExternalTableStorageType.UNKNOWN) attributes.add("stored as: ${table.storageType.sqlDefinition}")

    return attributes.joinToString()
  }

  private fun describeRedshiftExternalTableColumn(column: RsExternalTableColumn, context: Context): String {
    context.described.add(RsExternalTableColumn.PARTITION_KEY_ORDER)

    // A zero order adds nothing after the space; any other value, for example 2, appends
    // "partition key order: 2".
    return describeColumn(column, context) + " ${if (column.partitionKeyOrder == 0) "" else "partition key order: ${column.partitionKeyOrder}"}"
  }


  private fun describeRedshiftTable(table: RsTable, context: Context): String {
    context.described.add(RsTable.DIST_STYLE)
    context.described.add(RsTable.BACKUP_MODE)

    var d = describeTable(table, context)

    // EVEN is the one style left unprinted; every other style prints its enum name.
    d += if (table.distStyle != RsTableDistStyle.EVEN) " diststyle(${table.distStyle.name})" else ""

    // Any backup mode other than ON prints as " backup(no)".
    d += if (table.backupMode != RsTableBackupMode.ON) " backup(no)" else ""

    // Only columns with a nonzero sort key order belong to the sort key.
    val columns = table.getColumns().filterTo(ArrayList()) { column -> column.getSortKeyOrder() != 0 }

    if (columns.size > 1) {
      // Columns are ordered by the absolute value of their sort key order, so signed orders 2, -1
      // and 3 list the -1 column first, then 2, then 3.
      columns.sortWith(Comparator.comparingInt { col -> abs(col.getSortKeyOrder()) })
    }

    // With no sort key columns, the text ends after the distribution and backup suffixes, and no
    // "interleaved" marker is added.
    if (columns.isEmpty()) return d

    if (table.hasInterleavedSortKey()) {
      d += " interleaved"
    }

    d += " sortkey("
    // Names are joined with ", ", giving for example " interleaved sortkey(a, b)".
    columns.forEachIndexed { idx, col ->
      if (idx != 0) d += ", "
      d += col.getName()
    }

    d += ")"

    return d
  }

  private fun describeRedshiftSharedDatabase(database: RsSharedDatabase, context: Context): String {
    context.described.add(RsSharedDatabase.DATASHARE_NAME)
    context.described.add(RsSharedDatabase.DATASHARE_ACCOUNT)
    context.described.add(RsSharedDatabase.DATASHARE_NAMESPACE)

    // Follows the same present-attributes-only pattern as the external schema and external table
    // describers.
    val attributes = mutableListOf<String>()
    if (database.datashareName != null) attributes.add("datashare name: ${database.datashareName}")
    if (database.datashareAccount != null) attributes.add("datashare account: ${database.datashareAccount}")
    if (database.datashareNamespace != null) attributes.add("datashare namespace: ${database.datashareNamespace}")

    return attributes.joinToString()
  }

  private fun describeRedshiftUser(user: RsUser, context: Context): String {
    context.described.add(RsUser.SUPER_ROLE)
    context.described.add(RsUser.CREATE_DB)
    context.described.add(RsUser.CONNECTION_LIMIT)
    context.described.add(RsUser.VALID_UNTIL)
    context.described.add(RsUser.CONFIG)

    val props = mutableListOf<String>()

    if (user.isSuperRole()) props.add("superuser")
    if (user.isCreateDb()) props.add("create db")

    // -1 marks an unset connection limit, and a null expiry is skipped.
    if (user.getConnectionLimit() != -1L) props.add("connection limit: ${user.getConnectionLimit()}")
    if (user.getValidUntil() != null) props.add("valid until: ${user.getValidUntil()}")

    // Config entries are added unchanged after the flags and limits, one list item each.
    props.addAll(user.getConfig())

    return props.joinToString()
  }
}
