/*
 * Turns model elements into short text by dispatching on their type in content, and decorates
 * database-view nodes through updatePresentation. Each describe call starts a fresh Context. Its
 * described set records, in insertion order, the meta properties a description has covered, such
 * as the comment, routine kind or stored type. Dialects subclass it and override the open methods,
 * and forDbms looks up the registered subclass.
 */
package com.intellij.database.model

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTypedElement
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.psi.DbPresentationCore
import com.intellij.database.util.DbmsExtension
import com.intellij.database.view.structure.DvViewOptions
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project

/**
 * A dialect's descriptions of its model elements (quick documentation, the database view): a line of what the
 * element is; [Context.described] collects the properties a description covered. Registered per DBMS under [EP].
 */
open class DescriptionService {
  companion object {
    @JvmField
    val EP = DbmsExtension<DescriptionService>("com.intellij.database.descriptionService")

    @JvmStatic
    fun forDbms(dbms: Dbms): DescriptionService? = EP.forDbms(dbms)
  }

  class Context {
    /**
     * The LinkedHashSet keeps the order in which properties were added and ignores duplicates.
     */
    val described: MutableSet<BasicMetaId> = LinkedHashSet()
  }

  fun describe(e: BasicElement): String = content(e, Context())

  /**
   * The first matching type wins. For an index with columns a, b and a blank name, the result is
   * "unique index (a, b)", because sanitizedColNames drops the blank entry.
   */
  open fun content(e: BasicElement, context: Context): String = when (e) {
    is BasicTable -> describeTable(e, context)
    is BasicView -> describeView(e, context)
    is BasicTableColumn -> describeTableOrViewColumn(e, context)
    is BasicRoutine -> describeRoutine(e, context)
    is BasicIndex -> (if (e.isUnique) "unique index" else "index") + " (" + e.sanitizedColNames().joinToString() + ")"
    else -> describeBasicElement(e)
  }

  /** The element's comment, if it has one. */
  open fun describeBasicElement(e: BasicElement): String = e.comment ?: ""

  /**
   * COMMENT is recorded even when the element has no comment. For example, "table" with the
   * comment orders becomes "table comment: orders".
   */
  private fun withComment(head: String, e: BasicElement, context: Context): String {
    context.described.add(BasicModNamedElement.COMMENT)
    return head + (e.comment?.let { " comment: $it" } ?: "")
  }

  /**
   * A temporary BasicTable gives "temporary table". Any other element gives "table".
   */
  open fun describeTable(e: BasicElement, context: Context): String =
    withComment(if ((e as? BasicTable)?.isTemporary == true) "temporary table" else "table", e, context)

  open fun describeView(e: BasicElement, context: Context): String = withComment("view", e, context)

  /** `<kind>(<argument types>) returns <type>`. */
  open fun describeRoutine(r: BasicRoutine, context: Context): String {
    context.described.add(BasicRoutine.ROUTINE_KIND)
    // RETURN arguments are left out, while OUT and INOUT arguments are still listed. An argument
    // with no type shows "?". For example, FUNCTION(int, text) returning integer gives
    // "function(int, text) returns integer".
    val args = r.arguments.filter { it.argumentDirection != ArgumentDirection.RETURN }.joinToString { it.dasType?.description ?: "?" }
    // When there is no return argument or it has no type, the returns part is empty.
    val returns = r.returnArgument?.dasType?.description?.let { " returns $it" } ?: ""
    // With no routine kind, the text starts with "routine".
    return (r.routineKind?.name?.lowercase() ?: "routine") + "($args)$returns"
  }

  open fun describeTableOrViewColumn(e: BasicTableColumn, context: Context): String = describeColumn(e, context)

  /** The column's type, `not null` and its default. */
  open fun describeColumn(column: BasicTypedElement, context: Context): String {
    context.described.add(BasicTypedElement.STORED_TYPE)
    // An int column that is not null with default 0 gives "int not null default 0". Typed elements
    // that are not table columns get only their type.
    var d = column.dasType?.description ?: "?"
    if (column is BasicTableColumn) {
      if (column.isNotNull) d += " not null"
      column.defaultExpression?.let { d += " default $it" }
    }
    return d
  }

  /**
   * Text is added only when the object is a typed element with a type description. It is appended
   * after a space in the info style.
   */
  open fun describeColumn(presentation: PresentationData, column: Any) {
    (column as? BasicTypedElement)?.dasType?.description?.let { presentation.addText(" $it", DbPresentationCore.INFO_ATTRS) }
  }

  /**
   * Adds nothing here. Dialects that show index details override it.
   */
  open fun describeIndex(presentation: PresentationData, index: DasIndex, viewOptions: DvViewOptions) {
  }

  /** Adds to a node of the database view what describes its object. */
  open fun updatePresentation(project: Project, o: DasObject, viewOptions: DvViewOptions, presentation: PresentationData) {
    // Indexes are checked before typed elements. Any other object leaves the presentation
    // unchanged.
    when (o) {
      is DasIndex -> describeIndex(presentation, o, viewOptions)
      is BasicTypedElement -> describeColumn(presentation, o)
    }
  }
}
