package com.intellij.database.dialects.base.generator

import com.intellij.database.dialects.base.generator.producers.AlterData
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicUser
import com.intellij.database.model.properties.Password
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability
import com.intellij.database.script.generator.ScriptingOptions
import com.intellij.database.script.generator.ScriptingTask
import com.intellij.database.types.DasType
import com.intellij.database.util.Version
import com.intellij.util.containers.JBIterable

/** What every producer writes with: its element, the run's context and the coding DSL. */
open class ElementProducer<E : BasicElement>(val context: ScriptingContext, val element: E) {
  val options: ScriptingOptions get() = context.options
  val task: ScriptingTask get() = context.task
  val style: ScriptingStyle = ScriptingStyle()

  fun newCoding(f: ScriptingContext.NewCodingAdapter.() -> Unit) = context.newCoding(f)

  fun sqlClause(f: ScriptingContext.NewCodingAdapter.() -> Unit): ScriptingContext.NewCodingAdapter = context.sqlClause(f)

  /** The element's name as this script refers to it: qualified by its table for a column. */
  fun BasicElement.currentScopeName(): String {
    val own = context.namingService.quote(name ?: "???", false)
    val parent = parent
    return if (this is BasicTableColumn && parent != null) parent.currentScopeName() + getScopeResolutionSeparator() + own else own
  }

  open fun fqName(): String = element.currentScopeName()

  /** What separates a name from its qualifier. */
  open fun getScopeResolutionSeparator(): String = "."

  /** The password of a user as the script writes it; null when the model does not know it. */
  fun getPasswordOrDummy(element: BasicElement): Password? = (element as? BasicUser)?.password

  fun nameScr(): String = context.namingService.quote(element.name ?: "???", false)

  fun <T> Iterable<T>.jbi(): JBIterable<T> = JBIterable.from(this)

  @JvmName("scriptOf")
  fun DasType.script(): String = context.typeScript(this)

  fun script(type: DasType?): String = context.typeScript(type)
}

@JvmField
val SUPPORTED: VersionedCapability<Boolean> = VersionedCapability { true }

@JvmField
val UNSUPPORTED: VersionedCapability<Boolean> = VersionedCapability { false }

fun supportedSince(version: Version): VersionedCapability<Boolean> = VersionedCapability { it >= version }

/** `comment on <kind> <name> is '<comment>'` for the altered element's new comment. */
fun AlterData<*>.commentStatement(kind: String) {
  newCoding {
    +"comment on" + kind + fqToName() + "is" + commentStr(to.comment)
  }
}
