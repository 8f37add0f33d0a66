/*
 * A Liquibase snapshot generator that builds the model side of a diff from ORM entities instead of
 * querying a database. It claims database priority only for an IntellijDatabase on an
 * IntellijConnection. It does its work only when asked for a Schema, filling it with tables,
 * columns, primary keys, unique constraints, foreign keys and sequences. The entity mapping
 * supplies the names and columns, and the ORM diff model supplies types, nullability, constraints
 * and keys.
 */
package liquibase.ext.intellij.snapshot

import com.intellij.jpa.jpb.model.core.model.dbtype.MysqlType
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.liquibase.common.DatatypeJavaType
import com.intellij.liquibase.common.IntellijDatabaseManager
import com.intellij.liquibase.common.orm.OrmDiffModelProvider
import liquibase.database.Database
import liquibase.ext.intellij.database.IntellijDatabase
import liquibase.ext.intellij.database.connection.IntellijConnection
import liquibase.snapshot.DatabaseSnapshot
import liquibase.snapshot.SnapshotGenerator
import liquibase.snapshot.SnapshotGeneratorChain
import liquibase.structure.DatabaseObject
import liquibase.structure.core.Column
import liquibase.structure.core.DataType
import liquibase.structure.core.ForeignKey
import liquibase.structure.core.Index
import liquibase.structure.core.PrimaryKey
import liquibase.structure.core.Schema
import liquibase.structure.core.Table
import liquibase.structure.core.UniqueConstraint

// The model side of a diff as Liquibase objects: the tables, columns and keys of the entities that the ORM diff model maps
class IntellijSnapshotGenerator : SnapshotGenerator {
  /**
   * Any other database gets PRIORITY_NONE, leaving it to Liquibase's usual generators.
   */
  override fun getPriority(objectType: Class<out DatabaseObject>, database: Database): Int =
    if (database is IntellijDatabase && database.connection is IntellijConnection) SnapshotGenerator.PRIORITY_DATABASE else SnapshotGenerator.PRIORITY_NONE

  override fun <T : DatabaseObject> snapshot(example: T, snapshot: DatabaseSnapshot, chain: SnapshotGeneratorChain): T {
    // Other object types are returned untouched without calling the chain; all content is added
    // during the schema pass.
    if (example is Schema) addTables(example, snapshot.database as IntellijDatabase)
    return example
  }

  override fun addsTo(): Array<Class<out DatabaseObject>>? = null

  override fun replaces(): Array<Class<out SnapshotGenerator>>? = null

  private fun addTables(schema: Schema, database: IntellijDatabase) {
    val connection = database.connection as IntellijConnection
    val context = connection.generationContext
    val mapping = OrmMappingProvider.getForFramework(context.ormFramework)
    // Without a diff model for the framework, the schema is left with nothing added.
    val diffModel = OrmDiffModelProvider.findForFramework(context.ormFramework) ?: return
    val entities = IntellijDatabaseManager.getInstance(context.project).collectEntitiesToProcess(connection)
      .filter { mapping.getSchemaName(it).let { name -> name == null || name.equals(schema.name, true) } }
    entities.forEach { entity ->
      val table = Table(schema.catalogName, schema.name, mapping.getTableName(entity) ?: entity.name).apply { this.schema = schema }
      mapping.getColumnAttributes(context.project, entity, context.mainDbType).forEach { attribute ->
        val type = when (val javaType = diffModel.getJavaType(context, entity, attribute)) {
          is DatatypeJavaType -> columnType(javaType.datatype.fqn, javaType.length)
          else -> columnType(attribute.typeFqn.getName(true), null)
        }
        table.columns += Column(Table::class.java, schema.catalogName, schema.name, table.name, mapping.getColumnName(attribute, entity)).apply {
          this.type = DataType(type)
          // Nullable is the inverse of isNotNull, so under the default provider only id columns
          // are NOT NULL.
          isNullable = !diffModel.isNotNull(attribute)
        }
      }
      // Only entities with id attributes get a primary key, backed by a unique index named PK_
      // plus the upper-cased table name; table orders gives PK_ORDERS.
      mapping.getIdAttributes(context.project, entity).takeIf { it.isNotEmpty() }?.let { ids ->
        val columns = ids.map { column(table, mapping.getColumnName(it, entity)) }.toTypedArray()
        val index = Index("PK_${table.name}".uppercase(), schema.catalogName, schema.name, table.name, *columns).setUnique(true).setRelation(table)
        table.indexes += index
        table.primaryKey = PrimaryKey(index.name, schema.catalogName, schema.name, table.name, *columns).setTable(table).apply { backingIndex = index }
      }
      // Unique constraints and foreign keys look their columns up among those added by the column
      // loop, so they must come after it.
      diffModel.getUniqueConstraints(context, table.name, entity, entities).forEach { index ->
        table.uniqueConstraints += UniqueConstraint(index.name, schema.catalogName, schema.name, table.name,
                                                    *index.columns.map { column(table, it) }.toTypedArray()).setRelation(table)
      }
      // The referenced table takes the key's schema, or this schema when the key has none.
      diffModel.getForeignKeys(context, entity).forEach { key ->
        table.outgoingForeignKeys += ForeignKey(key.name, schema.catalogName, schema.name, table.name, *key.foreignKeyColumns.map { column(table, it) }.toTypedArray())
          .setPrimaryKeyTable(Table(key.primaryKeyTable.catalog, key.primaryKeyTable.schema ?: schema.name, key.primaryKeyTable.name))
          .apply { key.primaryKeyColumns.forEach { addPrimaryKeyColumn(Column(it)) }; deleteRule = key.deleteRule }
      }
      schema.addDatabaseObject(table)
    }
    // Sequences are computed for the mapped models of the kept entities, with the flag false for
    // MySQL, and each sequence is attached to this schema.
    SequenceSnapshotGenerator.SequenceGeneratorFactory(database, schema.name)
      .compute(context.project, entities.mapNotNull { mapping.getEntityModel(it) }, context.mainDbType !is MysqlType)
      .forEach { schema.addDatabaseObject(it.setSchema(schema)) }
  }

  /**
   * Reuses the table's column of that name, or else makes a bare Column with only the name, which
   * is not added to the table.
   */
  private fun column(table: Table, name: String): Column = table.getColumn(name) ?: Column(name)

  // A Liquibase type of a Java type
  private fun columnType(javaType: String, length: Int?): String = when (javaType) {
    "java.lang.String" -> "VARCHAR(${length ?: 255})"
    "java.lang.Integer", "int" -> "INT"
    "java.lang.Long", "long" -> "BIGINT"
    "java.lang.Boolean", "boolean" -> "BOOLEAN"
    "java.lang.Double", "double" -> "DOUBLE"
    "java.math.BigDecimal" -> "DECIMAL(19, 2)"
    "java.time.LocalDate" -> "DATE"
    "java.util.Date", "java.time.LocalDateTime", "java.time.Instant" -> "DATETIME"
    "java.util.UUID" -> "UUID"
    else -> javaType
  }
}
