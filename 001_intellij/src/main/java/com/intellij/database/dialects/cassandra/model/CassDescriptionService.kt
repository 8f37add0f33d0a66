/*
 * Builds the short text descriptions and tree-view suffixes for Cassandra model elements. content
 * picks a private describer by element type. Each describer first adds the properties it covers to
 * context.described, then appends the element's non-null or non-default values to the base
 * description from DescriptionService. Tables and materialized views share describeLikeTable,
 * which lists only options that differ from the server version's defaults. updatePresentation
 * handles keys and columns itself and passes other objects to the superclass, and describeIndex
 * shows a Cassandra index's columns.
 */
package com.intellij.database.dialects.cassandra.model

import com.intellij.database.dialects.cassandra.generator.producers.describeKey
import com.intellij.database.dialects.cassandra.generator.producers.getClusteringOrderBy
import com.intellij.database.dialects.cassandra.generator.producers.isDefaultClusteringOrder
import com.intellij.database.dialects.cassandra.generator.producers.tableOptions
import com.intellij.database.dialects.cassandra.model.defaults.CassSchemaPropertyKind
import com.intellij.database.model.DasIndex
import com.intellij.database.model.DasObject
import com.intellij.database.model.DescriptionService
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.psi.DbPresentationCore
import com.intellij.database.util.Version
import com.intellij.database.view.structure.DvViewOptions
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe

class CassDescriptionService : DescriptionService() {

  /**
   * Any element type not matched here falls back to the base service's description.
   */
  override fun content(e: BasicElement, context: Context): String = when (e) {
    is CassKey -> describeCassKey(e, context)
    is CassTableColumn -> describeCassTableColumn(e, context)
    is CassIndex -> describeCassIndex(e, context)
    is CassFunction -> describeCassFunction(e, context)
    is CassAggregate -> describeCassAggregate(e, context)
    is CassRole -> describeCassRole(e, context)
    is CassSchema -> describeCassSchema(e, context)
    is CassTable -> describeCassTable(e, context)
    is CassMatView -> describeCassMatView(e, context)
    else -> super.content(e, context)
  }

  private fun describeCassMatView(e: CassMatView, context: Context): String {
    val desc = super.describeView(e, context)
    val likeTableDesc = describeLikeTable(e, context)
    // A space joins the two parts only when both are non-empty. For example, "a" and "b" give "a
    // b", while "" and "b" give "b".
    if (desc.isNotEmpty() && likeTableDesc.isNotEmpty()) return "$desc $likeTableDesc"
    return desc + likeTableDesc
  }

  private fun describeCassTable(e: CassTable, context: Context): String {
    val desc = super.describeTable(e, context)
    val likeTableDesc = describeLikeTable(e, context)
    if (desc.isNotEmpty() && likeTableDesc.isNotEmpty()) return "$desc $likeTableDesc"
    return desc + likeTableDesc
  }

  private fun describeLikeTable(e: CassLikeTable, context: Context): String {
    // Marks comment and properties as covered, even though the comment option itself is skipped in
    // the loop below.
    context.described.add(CassLikeTable.COMMENT)
    context.described.add(CassLikeTable.PROPERTIES)
    var desc = ""
    tableOptions.forEach {
      if (it.name != "comment") {
        val realValue = it.valueGetter(e)
        // Defaults depend on the server version, taken from the grandparent when it is a BasicRoot
        // and otherwise Version.ZERO. It is looked up again for every option.
        val version = (e.parent?.parent as? BasicRoot)?.serverVersion ?: Version.ZERO
        // An option is listed only when its value is non-null and differs from the default for
        // that version.
        if (realValue != null && realValue != it.defaultValue(version)) {
          // Each entry starts with a space, so the trim on return removes the leading one.
          desc += " ${it.name} = ${it.getLiteral(e, version)}"
        }
      }
    }
    return desc.trim()
  }

  private fun describeCassSchema(e: CassSchema, context: Context): String = with(context.described) {
    add(CassSchema.PROPERTIES)
    // Durable writes and replication are appended after the base text only when present in the
    // properties map.
    var desc = super.describeBasicElement(e)
    e.properties[CassSchemaPropertyKind.DURABLE_WRITES]?.let { desc += " durable_writes: $it" }
    e.properties[CassSchemaPropertyKind.REPLICATION]?.let { desc += " replication: $it" }
    desc
  }

  private fun describeCassRole(e: CassRole, context: Context): String = with(context.described) {
    add(CassRole.SUPER_ROLE)
    add(CassRole.CAN_LOGIN)
    // Starts empty, so a role that is both superuser and login yields " superuser login" with a
    // leading space, and one that is neither yields "".
    var desc = ""
    if (e.isSuperRole) {
      desc += " superuser"
    }
    if (e.isCanLogin) {
      desc += " login"
    }
    desc
  }

  private fun describeCassAggregate(e: CassAggregate, context: Context): String = with(context.described) {
    add(CassAggregate.STATE_STORED_TYPE)
    add(CassAggregate.STATE_FUNC)
    add(CassAggregate.FINAL_FUNC)
    add(CassAggregate.INIT_COND)
    // state_type is always appended, while state_func, final_func and init_cond are appended only
    // when non-null.
    var description = super.describeRoutine(e, context) + " state_type: ${e.stateType.toDataType()}"
    e.stateFunc?.let {
      description += " state_func: $it"
    }
    e.finalFunc?.let {
      description += " final_func: $it"
    }
    e.initCond?.let {
      description += " init_cond: $it"
    }
    description
  }

  private fun describeCassFunction(e: CassFunction, context: Context): String = with(context.described) {
    add(CassFunction.LANGUAGE)
    add(CassFunction.CALLED_ON_NULL_INPUT)
    var description = super.describeRoutine(e, context)
    e.language?.let {
      description += " language: $it"
    }
    // The flag is always appended, whether true or false.
    description + " called_on_null_input: ${e.isCalledOnNullInput}"
  }

  private fun describeCassTableColumn(e: CassTableColumn, context: Context): String {
    context.described.add(CassTableColumn.STATIC_COLUMN)
    val description = describeTableOrViewColumn(e, context)
    // Only static columns get the suffix; other columns keep the plain column description.
    if (e.isStaticColumn) return "$description static"
    return description
  }

  private fun describeCassKey(key: CassKey, context: Context): String {
    context.described.add(CassKey.COLUMNS)
    return describeCassKeyImpl(key)
  }

  @NlsSafe
  private fun describeCassKeyImpl(key: CassKey): String {
    // Key columns are listed in parentheses with names unchanged, and a clustering order clause is
    // added only when the order is not the default one.
    val res = "(${describeKey(key) { it }})"
    if (isDefaultClusteringOrder(key)) {
      return res
    }
    return "$res clustering order by (${getClusteringOrderBy(key) { it }})"
  }

  private fun describeCassIndex(index: CassIndex, context: Context): String = with(context.described) {
    add(CassIndex.COLUMNS)
    add(CassIndex.CUSTOM)
    val inner = describeIndexingItems(index)
    "${if (index.isCustom) "custom index" else "index"} ($inner)"
  }

  /**
   * An index with no columns renders as "index (???)" or "custom index (???)".
   */
  private fun describeIndexingItems(index: CassIndex) = if (index.columns.isEmpty()) "???" else index.columns.joinToString()

  override fun updatePresentation(project: Project, o: DasObject, viewOptions: DvViewOptions, presentation: PresentationData) {
    when (o) {
      is CassKey -> describeCassKey(presentation, o)
      is CassTableColumn -> describeCassTableColumn(presentation, o)
      else -> {
        super.updatePresentation(project, o, viewOptions, presentation)
      }
    }
  }

  private fun describeCassKey(presentation: PresentationData, key: CassKey) {
    // The leading space separates this suffix from the text already in the presentation.
    presentation.addText(" ${describeCassKeyImpl(key)}", DbPresentationCore.INFO_ATTRS)
  }

  private fun describeCassTableColumn(presentation: PresentationData, o: CassTableColumn) {
    super.describeColumn(presentation, o)
    if (o.isStaticColumn) {
      presentation.addText(" static", DbPresentationCore.INFO_ATTRS)
    }
  }

  override fun describeIndex(presentation: PresentationData, index: DasIndex, viewOptions: DvViewOptions) {
    // Indexes that are not CassIndex get no suffix at all.
    if (index !is CassIndex) return
    // Unlike describeIndexingItems, an empty column list here gives "()" rather than "???".
    val columns = index.columns.joinToString()
    presentation.addText(" ($columns)", DbPresentationCore.INFO_ATTRS)
  }
}
