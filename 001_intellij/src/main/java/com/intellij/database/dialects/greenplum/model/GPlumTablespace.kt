package com.intellij.database.dialects.greenplum.model

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseIdentifiedElement

/** A tablespace of a Greenplum server. */
class GPlumTablespace(name: String, parent: GPlumRoot?) : PgGPlumBaseIdentifiedElement(name, parent)
