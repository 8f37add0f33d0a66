package com.intellij.database.dialects.base.introspector

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.BaseModel
import com.intellij.database.model.ElementSearchCache
import com.intellij.database.model.ElementSearcher
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.NamedObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModElement

/** An introspector of root [R] and schemas [S]: retrievers read the catalogue through the context's connection into the model. */
abstract class BaseIntrospector<R : BasicModElement, S : BasicModElement>(
  protected val context: DBIntrospectionContext, val nature: Nature, val dbms: Dbms, protected val modelFactory: ModelFactory
) : DBIntrospector {
  open class Nature
  object DefaultNature : Nature()

  /** The model being filled. */
  val model: BaseModel = context.model ?: BaseModel(modelFactory.createRoot())

  val dbConnection: DatabaseConnection?
    get() = context.connection

  /** Where the errors the introspection goes on after are told. */
  val errorSink: (String) -> Unit = { context.errors.add(it) }

  /** What is being read now (ObjectKind or description), for the progress. */
  var retrieving: String? = null
    protected set

  abstract fun createSchemaRetriever(transaction: DBTransaction, schema: S): AbstractSchemaRetriever

  fun inTransactionUnit(action: (DBTransaction) -> Unit) {
    val connection = dbConnection ?: throw IllegalStateException("No connection to introspect")
    action(DBTransaction(connection.remoteConnection))
  }

  @Suppress("UNCHECKED_CAST")
  fun inModel(action: (R) -> Unit) = action(model.root as R)

  /** Runs [action]; an error is told to the error sink and the introspection goes on. */
  fun handleErrors(what: String, action: () -> Unit) {
    try {
      action()
    }
    catch (e: Exception) {
      errorSink("$what: ${e.message ?: e}")
    }
  }

  abstract inner class AbstractSchemaRetriever(val introspector: BaseIntrospector<R, S>, val transaction: DBTransaction, val schema: S) {
    private val searchCache = ElementSearchCache()

    abstract fun process()

    open fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: S): Boolean = true

    fun inSchema(action: (S) -> Unit) = handleErrors("Introspect schema " + schema.name) { action(schema) }

    fun searchInSchema(): ElementSearcher<NamedObject> = ElementSearcher(searchCache)

    fun reportRetrieving(kind: ObjectKind) {
      retrieving = kind.name()
    }
  }

  abstract class AbstractDatabaseRetriever(val introspector: BaseIntrospector<*, *>, val transaction: DBTransaction) {
    abstract fun process()
  }
}
