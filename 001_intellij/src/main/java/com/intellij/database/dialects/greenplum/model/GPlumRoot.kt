package com.intellij.database.dialects.greenplum.model

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoot
import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.families.ModIdentifyingFamily

/** The root of a Greenplum model: the server's databases and tablespaces. */
class GPlumRoot : BasicModElementBase("", null), PgGPlumBaseRoot {
  override val databases = ModIdentifyingFamily { GPlumDatabase(it, this) }
  override val tablespaces = ModIdentifyingFamily { GPlumTablespace(it, this) }
}
