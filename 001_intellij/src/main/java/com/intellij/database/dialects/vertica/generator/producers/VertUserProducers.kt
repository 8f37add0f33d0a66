package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.vertica.model.VertUser
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.util.containers.JBIterable

val PARAM_FLAG_ID: BasicMetaId = BasicMetaId.create("PARAM")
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
    assert(false) { "Should not happen" }
    this
  }
}
private fun BasicMetaObject<VertUser>.params(): JBIterable<BasicMetaProperty<VertUser, *>> = JBIterable.of(*arrayOf(VertUser.LOCKED, VertUser.MEMORY_CAP, VertUser.PROFILE, VertUser.RESOURCE_POOL, VertUser.RUNTIME_CAP, VertUser.TEMP_SPACE_CAP, VertUser.SEARCH_PATH, VertUser.PASSWORD)).filterMap { getObjectProperty(it) }
