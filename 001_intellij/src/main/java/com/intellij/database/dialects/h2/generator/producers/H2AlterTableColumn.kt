/*
 * Builds the H2 ALTER TABLE statements that carry one column's changes to its target state. It
 * picks a statement for each changed property. If the type, identity or kind changed, one full
 * column specification covers all five related properties and marks each of them produced.
 * Otherwise each of those flags goes to the base handling. On-update and hidden changes get their
 * own statements, and canAlter declares what this dialect can alter.
 */
package com.intellij.database.dialects.h2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.h2.model.H2TableColumn
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaId

class H2AlterTableColumn(context: ScriptingContext, elements: ElementAlteration<out H2TableColumn>) : AlterTableColumn<H2TableColumn>(context, elements) {
  // the sequence reference is never altered on its own
  override fun computeAlterField(f: BasicMetaField<H2TableColumn>) =
    if (f.id == H2TableColumn.SEQUENCE_REF) null else super.computeAlterField(f)

  /**
   * All five ids are added to produced, so a changed type plus a changed default yields one
   * specification statement.
   */
  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    when (id) {
      // a changed type, identity or kind is written as one full column specification covering all of these
      H2TableColumn.STORED_TYPE,
      H2TableColumn.SEQUENCE_IDENTITY,
      H2TableColumn.NOT_NULL,
      H2TableColumn.DEFAULT_EXPRESSION,
      H2TableColumn.COLUMN_KIND -> {
        // A change to only not-null or default skips this branch and falls to the base handling
        // for that flag.
        if (flags[H2TableColumn.STORED_TYPE]
            || (flags[H2TableColumn.SEQUENCE_IDENTITY])
            || (flags[H2TableColumn.COLUMN_KIND])) {
          produceAlterType()
          produced.add(H2TableColumn.STORED_TYPE)
          produced.add(H2TableColumn.SEQUENCE_IDENTITY)
          produced.add(H2TableColumn.NOT_NULL)
          produced.add(H2TableColumn.DEFAULT_EXPRESSION)
          produced.add(H2TableColumn.COLUMN_KIND)
        }
        else {
          super.produceFlag(id, produced)
        }
      }
      H2TableColumn.ON_UPDATE -> produceAlterOnUpdateExpression()
      H2TableColumn.HIDDEN -> produceAlterVisibility()
      else -> super.produceFlag(id, produced)
    }
  }

  private fun produceAlterOnUpdateExpression() {
    newCoding {
      // When the target has no on-update expression, the clause is dropped rather than set.
      alterColumn() + (to.onUpdate?.let { "set on update $it" } ?: "drop on update")
    }
  }

  private fun produceAlterVisibility() {
    newCoding {
      // A hidden target column is set invisible, and any other is set visible.
      alterColumn() + "set" + (if (to.isHidden) "invisible" else "visible")
    }
  }

  /**
   * Computed columns are reported as unsupported for alteration.
   */
  override fun canAlter(prop: BasicMetaId) = when (prop) {
    BasicModTableColumn.SEQUENCE_IDENTITY, H2TableColumn.COLUMN_KIND, H2TableColumn.ON_UPDATE, H2TableColumn.HIDDEN -> SUPPORTED
    H2TableColumn.COMPUTED -> UNSUPPORTED
    else -> super.canAlter(prop)
  }

  /**
   * Auto-increment counts as changed only when equalsIgnoreNext finds the two sequence identities
   * unequal.
   */
  override fun checkAlterAutoInc() = !SequenceIdentity.equalsIgnoreNext(to.sequenceIdentity, element.sequenceIdentity)

  override fun produceRename() {
    newCoding {
      // The rename addresses the column through alterFromColumn and names it with toNameScr.
      alterFromColumn() + "rename to" + name(toNameScr())
    }
  }

  override fun produceAlterType() {
    newCoding {
      // The cast throws if the helper returns a producer that is not a CreateLikeColumn.
      alterColumn() + (context.helper.createProducer(context, to) as CreateLikeColumn<*>).makeColumnSpecification()
    }
  }

  override fun produceAlterNullable() {
    newCoding {
      alterColumn() + "set" + (if ((to.isNotNull)) "not null" else "null")
    }
  }

  override fun produceAlterDefault() {
    newCoding {
      alterColumn()
      // A null target default drops the existing default.
      if (to.defaultExpression != null) {
        +"set default" + to.defaultExpression
      }
      else {
        +"drop default"
      }
    }
  }

  override fun produceAlterComment() {
    // Column comment changes are emitted as a comment statement of kind column.
    commentStatement("column")
  }
}
