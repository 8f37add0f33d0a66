/*
 * Builds the Vertica `create user` and `alter user` statements from a user's properties. Both
 * producers walk the same fixed list of eight user parameters in order and call generateParam,
 * which appends one keyword-and-value clause to the statement under construction. Create emits a
 * clause for each parameter the new user has set. Alter does not handle parameters one field at a
 * time: any changed parameter only raises PARAM_FLAG_ID, and that flag then yields a single `alter
 * user` holding a clause for each parameter whose old and new values differ.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.vertica.model.VertUser
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.util.containers.JBIterable

/**
 * Flag id that VertAlterUser raises when at least one parameter field changed, so every parameter
 * change lands in one statement.
 */
val PARAM_FLAG_ID: BasicMetaId = BasicMetaId.create("PARAM")
/**
 * A null value maps to the clause's reset word: a null memoryCap gives `memorycap none`, and a
 * null resource pool gives the `general` pool. The result is null only for the password case where
 * no clause is written; callers ignore the return value.
 */
private fun ScriptingContext.NewCodingAdapter.generateParam(user: VertUser, prev: VertUser?, param: BasicMetaPropertyId<*>): ScriptingContext.NewCodingAdapter? = when (param) {
  VertUser.LOCKED -> +"account" + (if (user.isLocked) "lock" else "unlock")
  VertUser.MEMORY_CAP -> +"memorycap" + (user.memoryCap?.getSqlString() ?: "none")
  VertUser.PROFILE -> +"profile" + (user.profile?.let { quote(it, true) } ?: "default")
  VertUser.RESOURCE_POOL -> +"resource pool" + quote(user.resourcePool ?: "general", true)
  VertUser.RUNTIME_CAP -> +"runtimecap" + (user.runtimeCap?.getSqlString() ?: "none")
  VertUser.TEMP_SPACE_CAP -> +"tempspacecap" + (user.tempSpaceCap?.getSqlString() ?: "none")
  VertUser.SEARCH_PATH -> +"search_path" + (user.searchPath ?: "default")
  // an existing user without a new password gets an empty one; the old password, if known, is replaced
  VertUser.PASSWORD -> (user.password?.toString() ?: "".takeIf { prev != null })?.let { pass ->
    +"identified by" + pass.getSqlString() + prev?.password?.let { "replace" + it.toString().getSqlString() }
  }
  else -> {
    // Reached only for ids outside the parameter list; with assertions disabled the statement is
    // left unchanged.
    assert(false) { "Should not happen" }
    this
  }
}
/**
 * The array order fixes the clause order in the output, and filterMap drops any id the meta object
 * returns no property for.
 */
private fun BasicMetaObject<VertUser>.params(): JBIterable<BasicMetaProperty<VertUser, *>> = JBIterable.of(*arrayOf(VertUser.LOCKED, VertUser.MEMORY_CAP, VertUser.PROFILE, VertUser.RESOURCE_POOL, VertUser.RUNTIME_CAP, VertUser.TEMP_SPACE_CAP, VertUser.SEARCH_PATH, VertUser.PASSWORD)).filterMap { getObjectProperty(it) }

private val USER_META: BasicMetaObject<VertUser> = BasicMetaObject.of(VertUser::class.java)

/**
 * A parameter counts as set only when its value is present and not false, so an unlocked user or a
 * null cap produces no clause on create.
 */
private fun VertUser.isSet(id: BasicMetaPropertyId<*>) = BasicModelFactory.properties(this)[id.name].let { it != null && it != false }

/** `create user` with the parameters the user has. */
class VertCreateUser(context: ScriptingContext, element: VertUser) : CreateProducerBase<VertUser>(context, element) {
  override fun produceCreate() = newCoding {
    +"create user" + fqName()
    // prev is null here, so the password clause never gets `replace`, and a user without a
    // password gets no password clause.
    for (p in USER_META.params()) (p.id as BasicMetaPropertyId<*>).let { id -> if (element.isSet(id)) generateParam(element, null, id) }
  }
}

/** Renames the user; the changed parameters go into one `alter user`. */
class VertAlterUser(context: ScriptingContext, elements: ElementAlteration<out VertUser>) : AlterProducerBase<VertUser>(context, elements) {
  override fun computeAlterField(f: BasicMetaField<VertUser>): Boolean? {
    val changed = super.computeAlterField(f)
    // Fields that are not parameters keep the base class's decision.
    if (USER_META.params().toList().none { it.id == f.id }) return changed
    if (changed == true) flags.add(PARAM_FLAG_ID, true)
    // Returning null keeps the base class from altering the parameter field on its own; the change
    // survives only as the flag.
    return null
  }

  override fun canAlter(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> =
    if (prop == PARAM_FLAG_ID) SUPPORTED else super.canAlter(prop)

  override fun produceRename() = newCoding { +"alter user" + fqName() + "rename to" + toNameScr() }

  /**
   * For the parameter flag, element holds the old values and to the new ones; passing element as
   * prev lets the password clause add `replace` with the old password.
   */
  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    if (id != PARAM_FLAG_ID) return super.produceFlag(id, produced)
    newCoding {
      +"alter user" + fqToName()
      for (p in USER_META.params()) {
        if (BasicModelFactory.properties(element)[p.id.name] != BasicModelFactory.properties(to)[p.id.name]) generateParam(to, element, p.id as BasicMetaPropertyId<*>)
      }
    }
  }
}
