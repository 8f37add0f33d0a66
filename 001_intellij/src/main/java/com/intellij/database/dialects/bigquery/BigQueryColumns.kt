package com.intellij.database.dialects.bigquery

import com.intellij.database.console.GridColumnsManager
import com.intellij.database.console.GridColumnsManagerFactory
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.GridColumn
import com.intellij.openapi.project.Project

/** The structure of a BigQuery column type: a struct of named fields, an array of an element type, or a plain type. */
sealed class BQTypeNode {
  abstract fun children(): List<BQTypeNode>
  abstract val typeName: String
}

class BQStructNode(val qualifiedName: String, val children: List<Pair<String?, BQTypeNode>>) : BQTypeNode() {
  override fun children() = children.map { it.second }
  override val typeName get() = children.joinToString(", ", "STRUCT<", ">") { (name, type) -> "${name ?: ""} ${type.typeName}".trim() }
}

class BQArrayNode(val element: BQTypeNode) : BQTypeNode() {
  override fun children() = listOf(element)
  override val typeName get() = "ARRAY<${element.typeName}>"
}

class BQPrimitiveNode(override val typeName: String) : BQTypeNode() {
  override fun children() = emptyList<BQTypeNode>()
}

/** Shows the fields of STRUCT (and ARRAY of STRUCT) result columns as columns of their own, named `column.field`. */
class BigQueryGridColumnsManager(columns: Array<GridColumn>, project: Project) : GridColumnsManager {
  val columns: List<GridColumn> = columns.flatMap { column ->
    val type = column.typeName?.takeIf { isStructType(it) }?.let { parseTypeStructure(project, it) }
               ?: return@flatMap listOf(column.name to column.typeName)
    // the leaves: fields with no fields below them
    columnDefinitionsTraverser(type).filter { (_, node) -> columnDefinitionsTraverser(node).first().second === node }
      .map { (name, node) -> appendName(column.name, name) to node.typeName }
  }.mapIndexed { i, (name, type) -> DataConsumer.Column(i, name, type) }
}

class BigQueryGridColumnsManagerFactory : GridColumnsManagerFactory {
  override fun createManager(columns: Array<GridColumn>, project: Project): GridColumnsManager = BigQueryGridColumnsManager(columns, project)
}
