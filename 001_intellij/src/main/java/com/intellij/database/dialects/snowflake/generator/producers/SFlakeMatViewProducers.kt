/*
 * Rewrites the source text of a Snowflake view or materialized view so that it matches the model
 * element. One pass over the statement's top-level PSI children finds the ranges for the secure
 * keyword, the name and the comment clause. reviseSource then replaces each range that needs a
 * change, and later steps are skipped once a produce returns false.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.reviseSource
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.snowflake.model.SFlakeLikeView
import com.intellij.database.model.properties.CompositeText
import com.intellij.openapi.util.TextRange
import com.intellij.psi.util.PsiUtilCore
import com.intellij.sql.dialects.snowflake.SFlakeTokens
import com.intellij.sql.dialects.snowflake.SFlakeTypes
import com.intellij.sql.psi.SqlCompositeElementTypes

internal fun CreateView<out SFlakeLikeView>.reviseViewSource(): CompositeText? =
  reviseSource {
    // empty ranges mark the insertion point for a clause that is missing from the source
    var secureRange: TextRange? = null
    var nameRange: TextRange? = null
    var commentOrQueryRange: TextRange? = null
    var child = stmt.firstChild
    while (child != null) {
      when (PsiUtilCore.getElementType(child)) {
        SFlakeTokens.SFLAKE_SECURE -> secureRange = child.textRange
        // When no SECURE token comes first, an empty range at MATERIALIZED, or at VIEW, marks
        // where "secure" would be inserted.
        SFlakeTypes.SFLAKE_MATERIALIZED -> if (secureRange == null) secureRange = TextRange.from(child.textRange.startOffset, 0)
        SFlakeTypes.SFLAKE_VIEW -> if (secureRange == null) secureRange = TextRange.from(child.textRange.startOffset, 0)

        SqlCompositeElementTypes.SQL_MATERIALIZED_VIEW_REFERENCE -> nameRange = child.textRange
        SqlCompositeElementTypes.SQL_VIEW_REFERENCE -> nameRange = child.textRange

        SqlCompositeElementTypes.SQL_COMMENT_CLAUSE -> commentOrQueryRange = child.textRange
        SqlCompositeElementTypes.SQL_AS_QUERY_CLAUSE -> if (commentOrQueryRange == null) commentOrQueryRange = TextRange.from(child.textRange.startOffset, 0)
      }

      child = child.nextSibling
    }

    var res = true
    // An empty range means the source lacks "secure". It is rewritten only when that disagrees
    // with isSecure, so an empty range with isSecure true inserts the keyword.
    if (secureRange != null && secureRange.isEmpty == element.isSecure) {
      res = produce(range = secureRange) {
        if (element.isSecure) +"secure"
      }
    }

    if (res && nameRange != null) res = produce(range = nameRange) { +fqName() - "" }

    // Skipped when neither the source nor the model has a comment; a null comment produces
    // nothing, which removes an existing clause.
    if (res && commentOrQueryRange != null && (!commentOrQueryRange.isEmpty || element.comment != null)) {
      res = produce(range = commentOrQueryRange) {
        element.comment?.let { +"comment =" + getSqlString(it) }
      }
    }

    return@reviseSource res
  }
