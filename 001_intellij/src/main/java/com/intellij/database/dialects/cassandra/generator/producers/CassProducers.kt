package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.cassandra.model.CassAggregate
import com.intellij.database.dialects.cassandra.model.CassDefType
import com.intellij.database.dialects.cassandra.model.CassKey
import com.intellij.database.dialects.cassandra.model.CassLikeTable
import com.intellij.database.dialects.cassandra.model.CassMatView
import com.intellij.database.dialects.cassandra.model.properties.CassKeyColumn.Companion.ClusteringOrder
import com.intellij.database.model.ArgumentDirection
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.script.generator.concatWithSpace
import com.intellij.database.util.Version

/** The change of a table's options (the `with` clause). */
@JvmField val OPTIONS_FLAG_ID: BasicMetaPropertyId<Boolean> = BasicMetaPropertyId.of("#options")

private val V4 = Version.of(4, 0)

/**
 * An option of a table or materialized view (`with name = value`): its value in the model, the server's default for
 * a version, and whether its literal is a quoted string.
 */
class CassTableOption(val name: String, private val quoted: Boolean, private val default: (Version) -> String?) {
  fun valueGetter(e: CassLikeTable): String? = if (name == "comment") e.comment else e.properties?.get(name)

  fun defaultValue(version: Version): String? = default(version)

  fun getLiteral(e: CassLikeTable, version: Version): String? = literal(valueGetter(e) ?: defaultValue(version))

  fun literal(value: String?): String? = value?.let { if (quoted) getSqlString(it) else it }
}

val tableOptions: List<CassTableOption> = listOf(
  CassTableOption("comment", true) { null },
  CassTableOption("default_time_to_live", false) { "0" },
  CassTableOption("gc_grace_seconds", false) { "864000" },
  CassTableOption("bloom_filter_fp_chance", false) { "0.01" },
  CassTableOption("crc_check_chance", false) { "1.0" },
  CassTableOption("speculative_retry", true) { if (it >= V4) "99p" else "99PERCENTILE" },
  CassTableOption("dclocal_read_repair_chance", false) { if (it >= V4) null else "0.1" },
  CassTableOption("caching", false) { "{'keys': 'ALL', 'rows_per_partition': 'NONE'}" },
  CassTableOption("compaction", false) { null },
  CassTableOption("compression", false) { null },
)

/** The options whose value differs between [from] and [to] (the comment is altered on its own). */
fun List<CassTableOption>.altered(from: CassLikeTable, to: CassLikeTable, version: Version): List<CassTableOption> =
  filter { it.name != "comment" && it.getLiteral(from, version) != it.getLiteral(to, version) }

/** `with option = value and ...`; for an alteration an option without a value is set back to the server's default. */
fun cassOptions(adapter: ScriptingContext.NewCodingAdapter, options: Sequence<CassTableOption>, table: CassLikeTable,
                version: Version, alter: Boolean) = with(adapter) {
  var first = true
  for (option in options) {
    val value = option.valueGetter(table) ?: if (alter) option.defaultValue(version) else null
    val literal = option.literal(value) ?: continue
    +(if (first) "with" else "and") + option.name + "=" + literal
    first = false
  }
}

fun alterTable(adapter: ScriptingContext.NewCodingAdapter, table: CassLikeTable, name: String) = with(adapter) {
  +"alter" + (if (table is CassMatView) "materialized view" else "table") + name
}

fun alterType(adapter: ScriptingContext.NewCodingAdapter, type: CassDefType?) = adapter.alterType(type)

@JvmName("alterTypeOf")
fun ScriptingContext.NewCodingAdapter.alterType(type: CassDefType?) {
  +"alter type" + (quote(type) ?: "???")
}

/** The primary key's columns: the partition key (in parentheses when it has several columns), then the clustering columns. */
fun describeKey(key: CassKey, quote: (String) -> String): String {
  val partition = key.partitionColNames.orEmpty().map(quote)
  val head = if (partition.size == 1) partition[0] else partition.joinToString(", ", "(", ")")
  return (listOf(head) + key.clusteringColNames.orEmpty().map(quote)).joinToString(", ")
}

private fun orderOf(key: CassKey, i: Int) = key.clusteringOrders?.getOrNull(i) ?: ClusteringOrder.ASC

fun getClusteringOrderBy(key: CassKey, quote: (String) -> String): String =
  key.clusteringColNames.orEmpty().mapIndexed { i, n -> quote(n) + " " + orderOf(key, i).name.lowercase() }.joinToString(", ")

fun isDefaultClusteringOrder(key: CassKey): Boolean = key.clusteringColNames.orEmpty().indices.all { orderOf(key, it) == ClusteringOrder.ASC }

/** The element's name as a quoted identifier (quoted only where needed). */
fun ElementProducer<*>.quote(element: BasicElement?): String? = element?.name?.let { context.namingService.quote(it, false) }

/** A step written within its parent's statement, with its producer. */
class ProducerOperation(val producer: CreateProducerBase<*>)

/** Writes the steps registered under this producer's own step (its children), in their order. */
fun CreateProducerBase<*>.processOperationsNoDeps(f: (ProducerOperation) -> Unit) {
  val operation = operation ?: return
  operation.children.mapNotNull { it.producer as? CreateProducerBase<*> }.forEach { f(ProducerOperation(it)) }
}

/** Creates a function or aggregate: [header] writes `create <kind> <name>(<arguments>)`. */
internal abstract class CassCreateRoutine<E : BasicRoutine>(context: ScriptingContext, element: E) : CreateRoutine<E>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  fun ScriptingContext.NewCodingAdapter.header() {
    val args = element.arguments.filter { it.argumentDirection != ArgumentDirection.RETURN }
    +createStatementPrefix + context.helper.kindName(element) + ifNotExists() + fqName() - "(" - args.joinToString(", ") {
      // an aggregate's signature has the types only
      if (element is CassAggregate) script(it.dasType) else concatWithSpace(quote(it), script(it.dasType)) ?: "???"
    } - ")"
  }
}
