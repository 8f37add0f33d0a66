/*
 * Generates Redshift column alteration scripts on top of the shared Postgres-family column
 * producer. canAlter reports changes to the default expression, nullability and stored type as
 * unsupported. If those changes are still reached, the produceAlter overrides route them to the
 * helper's not-supported output. A change of the encoding flag becomes an encode clause, and every
 * other property or flag falls through to the parent.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseAlterTableColumn
import com.intellij.database.dialects.redshift.model.RsTableColumn
import com.intellij.database.dialects.redshift.model.RsTableColumn.DEFAULT_EXPRESSION
import com.intellij.database.dialects.redshift.model.RsTableColumn.ENCODING
import com.intellij.database.dialects.redshift.model.RsTableColumn.NOT_NULL
import com.intellij.database.dialects.redshift.model.RsTableColumn.STORED_TYPE
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

class RsAlterTableColumn(context: ScriptingContext, elements: ElementAlteration<out RsTableColumn>) : PgBaseAlterTableColumn<RsTableColumn>(context, elements) {
  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> {
    return when (prop) {
      // These three properties are refused outright, before the parent's own capability rules are
      // consulted.
      DEFAULT_EXPRESSION, NOT_NULL, STORED_TYPE -> UNSUPPORTED
      else -> super.canAlter(prop)
    }
  }

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    when (id) {
      // ENCODING is handled here without adding to produced; every other flag goes to the parent
      // together with the set.
      ENCODING -> produceAlterEncoding()
      else -> super.produceFlag(id, produced)
    }
  }

  private fun produceAlterEncoding() {
    newCoding {
      // Appends encode and the target column's encoding to the alter-column prefix; for example, a
      // target encoding of zstd ends the statement with encode zstd.
      alterColumn() + "encode" + to.encoding
    }
  }

  /**
   * The three overrides keep the parent from emitting SQL for properties that canAlter already
   * rejects.
   */
  override fun produceAlterDefault() = context.helper.produceAlterNotSupported(data, DEFAULT_EXPRESSION)

  override fun produceAlterType() = context.helper.produceAlterNotSupported(data, STORED_TYPE)

  override fun produceAlterNullable() = context.helper.produceAlterNotSupported(data, NOT_NULL)
}
