/*
 * Turns a BigQuery type string into a tree of BQTypeNode values and walks that tree as named
 * column definitions for the data grid. parseTypeStructure lexes and parses the text on its own as
 * an SQL type element with a light PsiBuilder, then recurses over the syntax nodes. Struct fields
 * become BQStructNode entries whose qualified names are built with appendName as the recursion
 * goes down. ARRAY wrappers become BQArrayNode, and everything else becomes BQPrimitiveNode
 * holding its source text. columnDefinitionsTraverser then exposes the struct fields, level by
 * level, as (qualified name, type) pairs. ensureRowExists separately pads a grid row list with
 * UNSET cells.
 */
package com.intellij.database.dialects.bigquery

import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.GridRow
import com.intellij.database.run.ReservedCellValue
import com.intellij.lang.PsiBuilder
import com.intellij.lang.impl.PsiBuilderImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.SyntaxTraverser
import com.intellij.sql.dialects.bigquery.BigQueryParser
import com.intellij.sql.dialects.bigquery.BigQueryParserDefinition
import com.intellij.sql.dialects.bigquery.BigQueryTypes
import com.intellij.sql.psi.SqlCommonKeywords
import com.intellij.sql.psi.SqlCompositeElementTypes
import com.intellij.util.containers.JBTreeTraverser

private val LOG = Logger.getInstance(BigQueryGridColumnsManager::class.java)

/**
 * The walk starts at the root of the light tree with an empty qualified name, so top-level struct
 * fields get bare names. It returns null when the root is not one of the type elements handled
 * below.
 */
internal fun parseTypeStructure(project: Project, typeName: String): BQTypeNode? {
  val parserDefinition = BigQueryParserDefinition()
  val builder: PsiBuilder = PsiBuilderImpl(project, null, parserDefinition, parserDefinition.createLexer(project), null, typeName, null, null)
  BigQueryParser().parse(SqlCompositeElementTypes.SQL_TYPE_ELEMENT, builder)
  val traverser  = SyntaxTraverser.lightTraverser(builder)
  return parseTypeStructure(traverser.root, traverser.api, "")
}

/**
 * A struct field whose type cannot be parsed is dropped by mapNotNull. A struct without a typed
 * alias list yields an empty BQStructNode rather than null. For "STRUCT<a INT64, b STRUCT<c
 * STRING>>", field b's nested struct gets the qualified name appendName("", "b") = "b".
 */
private fun <T> parseTypeStructure(node: T?, api: SyntaxTraverser.Api<T>, qualifiedName: String): BQTypeNode? {
  if (node == null) return null
  return when (api.typeOf(node)) {
    BigQueryTypes.BQ_STRUCT_TYPE_ELEMENT -> {
      val children = api.children(node)
        .find { api.typeOf(it) == SqlCompositeElementTypes.SQL_TYPED_COLUMN_ALIAS_LIST }
        ?.let { typedColumnList -> api.children(typedColumnList) }
        ?.filter { api.typeOf(it) == SqlCompositeElementTypes.SQL_COLUMN_ALIAS_DEFINITION }
        ?.mapNotNull { columnDef ->
          val name = api.children(columnDef).firstOrNull { api.typeOf(it) == SqlCompositeElementTypes.SQL_IDENTIFIER }?.let { api.textOf(it).toString() }
          val type = parseTypeStructure(findTypeNode(api, columnDef), api, appendName(qualifiedName, name))
          type?.let { name to it }
        }
      BQStructNode(qualifiedName, children ?: emptyList())
    }
    SqlCompositeElementTypes.SQL_TYPE_ELEMENT,
    SqlCompositeElementTypes.SQL_BUILTIN_TYPE_ELEMENT,
    SqlCompositeElementTypes.SQL_ARRAY_TYPE_ELEMENT -> {
      // A wrapper whose child is an array or struct element passes the same qualified name down,
      // so wrapper layers add no naming level.
      val nestedType = api.children(node).single()?.let { api.typeOf(it) }
      if (nestedType == SqlCompositeElementTypes.SQL_ARRAY_TYPE_ELEMENT || nestedType == BigQueryTypes.BQ_STRUCT_TYPE_ELEMENT) {
        parseTypeStructure(api.children(node).first(), api, qualifiedName)
      }
      else if (api.children(node).any { api.typeOf(it) == SqlCommonKeywords.SQL_ARRAY }) {
        findTypeNode(api, node)?.let { typeNode ->
          parseTypeStructure(typeNode, api, qualifiedName) ?: BQPrimitiveNode("")
        }.let { node ->
          node?.let(::BQArrayNode) ?: BQArrayNode(BQPrimitiveNode(""))
        }
      }
      else {
        // The primitive is named by the node's full source text, for example "INT64".
        BQPrimitiveNode(api.textOf(node).toString())
      }
    }
    else -> null
  }
}

/**
 * The check is case-insensitive and matches any name starting with "array", so "ARRAY<INT64>"
 * counts as well as "STRUCT<...>".
 */
internal fun isStructType(typeName: String) = StringUtil.startsWithIgnoreCase(typeName, "struct<") || StringUtil.startsWithIgnoreCase(typeName, "array")

/**
 * Examples: ("", "a") gives "a", ("a", null) gives "a", ("a", "b") gives "a.b", and ("", null)
 * gives "".
 */
fun appendName(qualifiedName: String, name: String?) : String =
  when {
    qualifiedName.isBlank() -> name ?: ""
    name.isNullOrBlank() -> qualifiedName
    else -> "$qualifiedName.$name"
  }

/**
 * Only direct children are searched, and the first child of any of the four type kinds wins.
 */
private fun <T> findTypeNode(api: SyntaxTraverser.Api<T>, node : T?): T? =
  if (node == null) null else api.children(node).find {
    api.typeOf(it) == BigQueryTypes.BQ_STRUCT_TYPE_ELEMENT ||
    api.typeOf(it) == SqlCompositeElementTypes.SQL_TYPE_ELEMENT ||
    api.typeOf(it) == SqlCompositeElementTypes.SQL_BUILTIN_TYPE_ELEMENT ||
    api.typeOf(it) == SqlCompositeElementTypes.SQL_ARRAY_TYPE_ELEMENT
  }

/**
 * Padding reads newRows[0], so the list must be non-empty whenever row is at or past its size.
 * Every added row copies row 0's real index and width.
 */
internal fun ensureRowExists(newRows: MutableList<GridRow>, row: Int) {
  if (row < newRows.size) return
  val realIdx = GridRow.toRealIdx(newRows[0]);
  val rowSize = newRows[0].size
  while (newRows.size <= row) {
    newRows.add(DataConsumer.Row.create(realIdx, Array<Any?>(rowSize) { ReservedCellValue.UNSET }))
  }
}

internal fun columnDefinitionsTraverser(node: BQTypeNode): JBTreeTraverser<Pair<String?, BQTypeNode>> {
  val roots = findColumnDefinitions(node)
  // If node holds no struct anywhere, the traverser gets a single unnamed root wrapping node
  // itself. This keeps a plain type usable as one column.
  return JBTreeTraverser.from<Pair<String?, BQTypeNode>> { n -> findColumnDefinitions(n.second) }.withRoots(if (roots.firstOrNull() == null) listOf(null to node) else roots)
}

/**
 * The search stops at the first struct level it meets and looks through other nodes via
 * children(). For a field "a" of type ARRAY<STRUCT<x ...>>, the inner struct carries qualified
 * name "a", so its field comes out as "a.x".
 */
private fun findColumnDefinitions(node: BQTypeNode): Iterable<Pair<String?, BQTypeNode>> {
  if (node is BQStructNode) {
    return node.children.map { col -> appendName(node.qualifiedName, col.first) to col.second }
  }
  return node.children().flatMap { findColumnDefinitions(it) }
}
