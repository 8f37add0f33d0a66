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
import com.intellij.database.remote.jdba.exceptions.DBException
import com.intellij.database.remote.jdba.sql.SqlQuery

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

  /** The values of the `:name` parameters the queries take. */
  val parametersMap: MutableMap<String, Any?> = HashMap()

  private var transaction: DBTransaction? = null

  abstract fun createSchemaRetriever(transaction: DBTransaction, schema: S): AbstractSchemaRetriever

  fun inTransactionUnit(action: (DBTransaction) -> Unit) {
    val connection = dbConnection ?: throw IllegalStateException("No connection to introspect")
    action(DBTransaction(connection.remoteConnection).also { transaction = it })
  }

  fun setQueryParameter(name: String, value: Any?) {
    parametersMap[name] = value
  }

  /** Runs [query] in the current transaction; each `:name` of a parameter set is bound to its value. */
  fun <T> performQuery(query: SqlQuery<T>): T {
    val values = ArrayList<Any?>()
    val text = PARAMETER.replace(query.text) {
      val name = it.groupValues[1]
      if (parametersMap.containsKey(name)) "?".also { values.add(parametersMap[name]) } else it.value
    }
    val tx = transaction ?: throw IllegalStateException("No transaction")
    return tx.run(SqlQuery(text, query.layout), *values.toTypedArray())
  }

  fun <T> performQueryHandleEachRow(query: SqlQuery<List<T>>, action: (T) -> Unit) = performQuery(query).forEach(action)

  /** Runs [action]; a database error is told to the error sink and the introspection goes on. */
  fun continueOnDbError(action: () -> Unit) {
    try {
      action()
    }
    catch (e: DBException) {
      errorSink("${retrieving ?: "Introspection"}: ${e.message}")
    }
  }

  /** The items of a catalogue's list text (`1 2`, `{1,2}`), each made by [convert]. */
  fun <T> parseList(text: String?, convert: (String) -> T): List<T> =
    text.orEmpty().split(LIST_SEPARATOR).filter { it.isNotEmpty() }.map(convert)

  fun parseListOfLongs(text: String?): List<Long> = parseList(text) { it.toLong() }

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

    fun reportRetrieving(what: String, @Suppress("UNUSED_PARAMETER") messageKey: String) {
      retrieving = what
    }
  }

  companion object {
    private val PARAMETER = Regex("(?<![:\\w]):([A-Za-z_]\\w*)")
    private val LIST_SEPARATOR = Regex("[\\s,{}]+")
  }

  abstract class AbstractDatabaseRetriever(val introspector: BaseIntrospector<*, *>, val transaction: DBTransaction) {
    abstract fun process()
  }
}
