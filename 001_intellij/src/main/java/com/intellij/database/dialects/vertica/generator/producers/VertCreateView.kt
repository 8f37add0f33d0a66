/*
 * Generates Vertica create view statements. A view in a system schema that has source text is
 * reproduced verbatim. Any other view gets a built header with optional or replace, temporary and
 * schema privilege clauses, followed by the view body.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.base.generator.producers.sourceOrCompact
import com.intellij.database.dialects.base.generator.supportedSince
import com.intellij.database.dialects.vertica.model.VertView
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.database.util.Version

class VertCreateView(context: ScriptingContext, element: VertView) : CreateView<VertView>(context, element) {

  override fun produceCreate() {
    newCoding {
      // Source text is used unless the compact definition option is set to true.
      val src = if (options[ScriptingOptionStatic.USE_COMPACT_DEFINITION] != true) element.sourceText?.content else null
      // For a view in a system schema, the stored source is written as is and nothing else is
      // generated.
      if (src != null && element.schema?.isSystem == true) {
        appendSimple(src)
        return@newCoding
      }

      // privileges clause is only needed when the view differs from its schema
      val privs = if (element.schema?.isInheritPrivileges == !element.isInheritPrivileges && task.version.isOrGreater(7, 2)) {
        "${if (element.isInheritPrivileges) "include" else "exclude"} schema privileges"
      }
      else null
      +"create" + orReplace() + (if (element.isTemporary) "local temporary" else null) + "view" + fqName() + privs + "as"
      +{ sourceOrCompact(element) }
    }
  }

  override fun produceComment(exists: Boolean, comment: String?): Unit = commentStatement("view", comment)

  /**
   * Inherit privileges can be set at creation only from 7.2, matching the version check on the
   * privileges clause.
   */
  override fun canCreateWith(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> {
    return if (prop == VertView.INHERIT_PRIVILEGES) supportedSince(Version.of(7, 2)) else super.canCreateWith(prop)
  }
}
