/*
 * Produces short text descriptions of Vertica routines, users, tables and table columns. Each
 * branch first adds the properties it covers to context.described, then builds the text from the
 * values that are present. Any other element type goes to the base service. In column
 * descriptions, the number inside `_nextval_oid(...)` calls is masked.
 */
package com.intellij.database.dialects.vertica.model

import com.intellij.database.model.DescriptionService
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.openapi.util.text.StringUtil

class VertDescriptionService : DescriptionService() {
  /**
   * Matches `_nextval_oid('<text>', <digits>)`, where quotes inside the text are doubled; group 1
   * is the digits, so `_nextval_oid('s', 42)` becomes `_nextval_oid('s', **)`.
   */
  private val OID_REPLACE = Regex("_nextval_oid\\('(?:[^']|'')*', (\\d+)\\)")
  override fun describeRoutine(r: BasicRoutine, context: Context): String {
    if (r is VertRoutine) {
      context.described.add(VertRoutine.ROUTINE_TYPE)
      context.described.add(VertRoutine.LANGUAGE)
      context.described.add(VertRoutine.LIBRARY_NAME)
      context.described.add(VertRoutine.CLASS_NAME)
      // Starts from the lowercased routine type name, then appends language, library and class in
      // that order, each only when non-null.
      var res = StringUtil.toLowerCase(r.routineType.name)
      r.language_2?.let { res += " language " + it }
      r.libraryName?.let { res += " library " + it }
      r.className?.let { res += " class " + it }
      return res
    }

    return super.describeRoutine(r, context)
  }

  override fun content(e: BasicElement, context: Context): String {
    if (e is VertUser) {
      context.described.add(VertUser.PROFILE)
      context.described.add(VertUser.LOCKED)
      context.described.add(VertUser.RESOURCE_POOL)
      context.described.add(VertUser.MEMORY_CAP)
      context.described.add(VertUser.TEMP_SPACE_CAP)
      context.described.add(VertUser.RUNTIME_CAP)
      context.described.add(VertUser.DEFAULT_ROLES)
      context.described.add(VertUser.SEARCH_PATH)
      var res = "user"
      e.profile?.let { res += " profile " + it }
      // Only a true lock state adds text; false and null both leave it out.
      if (e.isLocked == true) res += " isLocked " + true
      e.resourcePool?.let { res += " resourcePool " + it }
      e.memoryCap?.let { res += " memoryCap " + it }
      e.tempSpaceCap?.let { res += " tempSpaceCap " + it }
      e.runtimeCap?.let { res += " runtimeCap " + it }
      e.defaultRoles?.let { res += " defaultRoles " + it }
      e.searchPath?.let { res += " searchPath " + it }
      return res
    }
    else if (e is VertTable) {
      context.described.add(VertTable.FLEX)
      // Adds the `flex ` prefix only to flex tables.
      return (if(e.isFlex) "flex " else "") + describeTable(e, context)
    }
    else if (e is VertTableColumn) return describeTableOrViewColumn(e, context).replaceG0(OID_REPLACE, "**")
    return super.content(e, context)
  }

  // replaces only the first capture group of every match with the placeholder
  private fun String.replaceG0(r: Regex, ph: String): String = r.replace(this) { m ->
    val s = m.range.start
    // Subtracting the match start turns the group's string offsets into offsets inside the match;
    // if group 1 did not take part, the match is kept as is.
    m.groups[1]?.range?.let { range -> m.value.replaceRange(range.first - s, range.last - s + 1, ph) } ?: m.value
  }
}
