/*
 * Builds the DB2 ALTER TABLE ... ALTER COLUMN statements for one changed column, on top of the
 * generic column alteration. The base class compares fields and calls the produce methods. This
 * class leaves the sequence reference out of that comparison and marks identity and hidden as
 * alterable. It turns column kind, inline length and visibility into DB2 statements and emits
 * column kind before the other ordered flags. When the column gains or loses a sequence, register
 * adds that sequence's drop and create under the column's operation.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn
import com.intellij.database.dialects.db2.model.Db2TableColumn
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.properties.ColumnKind
import com.intellij.database.script.generator.ScriptingCapabilities

class Db2AlterTableColumn(context: ScriptingContext, elements: ElementAlteration<out Db2TableColumn>) : AlterTableColumn<Db2TableColumn>(context, elements) {
  override fun computeAlterField(f: BasicMetaField<Db2TableColumn>): Boolean? {
    // Returns null for the sequence reference instead of the base result; a change of sequence is
    // handled in register rather than by the field comparison.
    if (f.id == Db2TableColumn.SEQUENCE_REF) return null
    return super.computeAlterField(f)
  }

  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? {
    val operation = super.register(generator, root)
    // When the base registers no operation, no sequence operations are added either.
    if (operation == null) return operation
    // the backing sequence is dropped and recreated when the column gains or loses it
    if ((element.sequenceRef == null) != (to.sequenceRef == null)) {
      // Example: a sequence in the old column and none in the target gives true != false, so only
      // the old sequence's drop is added.
      element.sequence?.let { generator.makeDropOperation(it, operation, true)?.provided = true }
      to.sequence?.let { generator.makeCreateOperation(it, operation, true)?.provided = true }
    }
    return operation
  }

  override fun canAlter(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> {
    // Both properties count as supported on every version instead of deferring to the base
    // capability.
    return if (prop == BasicModTableColumn.SEQUENCE_IDENTITY || prop == Db2TableColumn.HIDDEN) {
      SUPPORTED
    }
    else super.canAlter(prop)
  }

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    if (id == Db2TableColumn.COLUMN_KIND) {
      produceAlterColumnKind(produced)
    }
    else if (id == Db2TableColumn.INLINE_LENGTH) {
      produceAlterInlineLength()
    }
    else if (id == Db2TableColumn.HIDDEN) {
      produceAlterVisibility()
    }
    else {
      super.produceFlag(id, produced)
    }
  }

  override fun produceOrderedFlags(produced: MutableSet<BasicMetaId>) {
    // Column kind goes first so that the DEFAULT_EXPRESSION entry it may add to produced is in
    // place before the later flags run.
    produceFlagIfSet(Db2TableColumn.COLUMN_KIND, produced)
    super.produceOrderedFlags(produced)
  }

  private fun produceAlterColumnKind(produced: MutableSet<BasicMetaId>) {
    // For a normal column the default flag is marked produced only when the target has no default;
    // otherwise it still emits its own set default.
    if (to.columnKind === ColumnKind.NORMAL) {
      if (to.defaultExpression == null) produced += Db2TableColumn.DEFAULT_EXPRESSION
      produceDropGenerated()
    }
    else {
      produced += Db2TableColumn.DEFAULT_EXPRESSION
      produceAlterGenerated()
    }
  }

  private fun produceAlterGenerated() {
    newCoding {
      // GENERATED_VIRTUAL yields "generated always"; any other non-normal kind yields "generated
      // by default", both using the default expression.
      alterColumn() + "set generated" + (if (to.columnKind === ColumnKind.GENERATED_VIRTUAL) "always" else "by default") + "as" + to.defaultExpression
    }
  }
  private fun produceAlterVisibility() {
    newCoding {
      alterColumn() + "set" + (if (to.isHidden) "implicitly hidden" else "not hidden")
    }
  }

  private fun produceDropGenerated() {
    newCoding { alterColumn() + "drop generated" }
  }

  private fun produceAlterInlineLength() {
    newCoding { alterColumn() + "set inline length ${to.inlineLength}" }
  }

  override fun produceAlter() {
    super.produceAlter()
    // produceReorg is called after the statements whenever the stored type or the not-null flag
    // changed.
    if (flags.get(Db2TableColumn.STORED_TYPE) || flags.get(Db2TableColumn.NOT_NULL)) {
      produceReorg()
    }
  }

  override fun produceAlterType() {
    newCoding {
      alterColumn() + "set data type" + script(to.dasType)
    }
  }

  override fun produceAlterNullable() {
    newCoding {
      alterColumn() + (if (to.isNotNull) "set" else "drop") + "not null"
    }
  }

  override fun produceAlterDefault() {
    newCoding {
      alterColumn()
      if (to.defaultExpression == null) {
        +"drop default"
      }
      else {
        +"set default" + to.defaultExpression
      }
    }
  }

  override fun produceAlterAutoInc() {
    newCoding {
      alterColumn()
      // Turning auto-increment on emits "set generated always as identity"; turning it off emits
      // "drop identity".
      if (to.isAutoInc)  +"set generated always as identity" else +"drop identity"
    }
  }

  override fun produceAlterComment() {
    commentStatement("column")
  }
}
