package com.intellij.database.dialects.base.introspector

import com.intellij.database.Dbms
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModSchemaParent

/** An introspector of a server holding one database: the root holds the schemas. */
abstract class BaseSingleDatabaseIntrospector<R : BasicModSchemaParent<S>, S : BasicModElement>(
  context: DBIntrospectionContext, nature: Nature, dbms: Dbms, modelFactory: ModelFactory
) : BaseIntrospector<R, S>(context, nature, dbms, modelFactory) {

  abstract fun createDatabaseRetriever(transaction: DBTransaction, database: R): AbstractDatabaseRetriever

  /** Reads the database's own objects, then each schema the model holds (those of [schemaNames] only, when given). */
  override fun introspect(schemaNames: Collection<String>?) {
    inTransactionUnit { tran ->
      inModel { root ->
        handleErrors("Introspect database") { createDatabaseRetriever(tran, root).process() }
        for (schema in root.schemas) {
          if (schemaNames != null && schema.name !in schemaNames) continue
          handleErrors("Introspect schema " + schema.name) { createSchemaRetriever(tran, schema).process() }
        }
      }
    }
  }

  /** Reads nothing more than the schemas do. */
  open class BaseDatabaseRetriever(introspector: BaseIntrospector<*, *>, transaction: DBTransaction) :
    AbstractDatabaseRetriever(introspector, transaction) {
    override fun process() {}
  }
}
