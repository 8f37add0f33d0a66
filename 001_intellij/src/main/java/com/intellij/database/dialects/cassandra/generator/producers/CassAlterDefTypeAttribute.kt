/*
 * Scripts changes to an attribute of a user-defined type. Both producers open with the alterType
 * header and then add one indented clause naming the attribute.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterLikeColumnWithType
import com.intellij.database.dialects.cassandra.model.CassDefTypeAttribute
import com.intellij.database.model.ElementAlteration
import com.intellij.database.script.generator.ScriptingCapabilities

class CassAlterDefTypeAttribute(
  context: ScriptingContext,
  elements: ElementAlteration<out CassDefTypeAttribute>
) : AlterLikeColumnWithType<CassDefTypeAttribute>(context, elements) {
  /**
   * Comment changes on these attributes are reported as unsupported, and renames as supported
   * through produceRename.
   */
  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = SUPPORTED

  /**
   * The rename header takes the type from the old element, while produceAlterType takes it from
   * the target. The clause names the attribute before and after.
   */
  override fun produceRename() = newCoding {
    alterType(this, element.defType)
    indenting {
      +"rename" + name(fromNameScr()) + "to" + name(toNameScr())
    }
  }

  /**
   * The new type is scripted from the target attribute's dasType.
   */
  override fun produceAlterType() = newCoding {
    alterType(this, to.defType)
    indenting {
      +"alter" + name(toNameScr()) + "type" + script(to.dasType)
    }
  }
}
