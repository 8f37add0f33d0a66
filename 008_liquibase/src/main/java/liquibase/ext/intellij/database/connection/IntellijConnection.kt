/*
 * A mock Liquibase connection that carries the project, the generation context and the database
 * type, the type defaulting to the context's main one. liquibaseGenerator starts as null and can
 * be assigned by callers.
 */
package liquibase.ext.intellij.database.connection

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.liquibase.common.LiquibaseGenerationContext
import com.intellij.openapi.project.Project
import liquibase.database.MockDatabaseConnection

// The connection of an IntellijDatabase: the project and the generation context it is made from
class IntellijConnection(
  val project: Project,
  val generationContext: LiquibaseGenerationContext,
  val dbType: DbType = generationContext.mainDbType,
) : MockDatabaseConnection() {
  var liquibaseGenerator: Generator? = null

  interface Generator {
    class CollectionTable(val tableName: String)

    fun getCollectionTables(entities: List<OrmEntity>): List<CollectionTable>

    fun getJoinTables(entities: List<OrmEntity>): Map<String?, Any?>
  }
}
