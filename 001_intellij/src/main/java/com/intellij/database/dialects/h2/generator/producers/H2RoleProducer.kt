/*
 * Generates H2 role scripts: create writes the bare role name, drop writes the qualified name with
 * an if-exists clause from the base helpers, and comments are written both at creation and when an
 * alter changes the comment. Renaming is refused; other alter decisions and flags fall back to the
 * base producer.
 */
package com.intellij.database.dialects.h2.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterCapableProducerBase
import com.intellij.database.dialects.base.generator.producers.AlterData
import com.intellij.database.dialects.base.generator.producers.BasicElementProducerBase
import com.intellij.database.dialects.base.generator.producers.CreateCapableProducerBase
import com.intellij.database.dialects.base.generator.producers.CreateCommentCapable
import com.intellij.database.dialects.base.generator.producers.CreateData
import com.intellij.database.dialects.base.generator.producers.DropCapableProducerBase
import com.intellij.database.dialects.base.generator.producers.DropData
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.fqName
import com.intellij.database.dialects.base.generator.producers.ifExists
import com.intellij.database.dialects.base.generator.producers.nameScr
import com.intellij.database.dialects.base.generator.producers.newCoding
import com.intellij.database.dialects.h2.model.H2Role
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

open class H2RoleProducer : BasicElementProducerBase<H2Role>(),
                            CreateCapableProducerBase<H2Role>,
                            DropCapableProducerBase<H2Role>,
                            AlterCapableProducerBase<H2Role>,
                            CreateCommentCapable<H2Role> {
  override fun canAlter(data: AlterData<H2Role>, prop: BasicMetaId): VersionedCapability<Boolean> {
    // Only the name property is refused; every other property keeps whatever capability the base
    // class reports.
    return if (prop == BasicModNamedElement.NAME) UNSUPPORTED else super.canAlter(data, prop)
  }

  override fun produceFlag(data: AlterData<H2Role>, id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    // A comment change is written as a role comment statement and is not added to produced; any
    // other id, with the produced set, goes to the base handler.
    when(id) {
      BasicModNamedElement.COMMENT -> produceAlterComment(data)
      else -> super.produceFlag(data, id, produced)
    }
  }

  override fun produceCreate(data: CreateData<H2Role>) {
    with(data) {
      newCoding {
        +"create role" + nameScr()
      }
    }
  }

  private fun produceAlterComment(data: AlterData<H2Role>) {
    // Unlike produceComment, no comment text is passed here, so the alter data alone supplies what
    // is written.
    data.commentStatement("role")
  }

  override fun produceComment(data: CreateData<H2Role>, comment: String?) {
    data.commentStatement("role", comment)
  }

  override fun produceDrop(data: DropData<H2Role>) {
    with(data) {
      // Drop uses fqName and ifExists while create uses only nameScr, so the two statements can
      // name the role differently.
      newCoding {
        +"drop role" + ifExists() + fqName()
      }
    }
  }
}
