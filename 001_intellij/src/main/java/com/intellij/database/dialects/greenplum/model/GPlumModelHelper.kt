/*
 * Treats gp_toolkit as a system schema besides every name the base helper already reports; the
 * gp_toolkit match is exact and case-sensitive.
 */
package com.intellij.database.dialects.greenplum.model

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseModelHelper

object GPlumModelHelper : PgGPlumBaseModelHelper() {
  override fun isSystemSchema(name: String): Boolean = super.isSystemSchema(name) || name == "gp_toolkit"
}
