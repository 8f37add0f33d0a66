/*
 * Renders a Snowflake CREATE USER statement from an SFlakeUser model element: a header line
 * followed by indented property clauses, one per line. Each clause appears only when its model
 * value is non-null; text values are quoted as SQL string literals, while warehouse, namespace and
 * role references go through name(). produceComment writes nothing, since the comment is already a
 * clause here.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.snowflake.model.SFlakeUser

class SFlakeCreateUser(context: ScriptingContext, element: SFlakeUser) : CreateProducerBase<SFlakeUser>(context, element) {
  override fun produceCreate(): Unit = newCoding {
    +"create" + orReplace() + "user" + ifNotExists(true) + name(fqName())
    indenting {
      withNewLines {
        element.loginName?.let { +"login_name = ${getSqlString(it)}" }
        element.display?.let { +"display_name = ${getSqlString(it)}" }
        element.firstName?.let { +"first_name = ${getSqlString(it)}" }
        element.lastName?.let { +"last_name = ${getSqlString(it)}" }
        element.email?.let { +"email = ${getSqlString(it)}" }
        // The password object is turned into text with toString(false) before quoting, unlike the
        // plain string properties.
        element.password?.let { +"password = ${getSqlString(it.toString(false))}" }
        // only an explicitly disabled user gets the clause
        element.isDisabled.takeIf { it }?.let { +"disabled = $it" }
        element.defaultWarehouseRefInfo?.let { +"default_warehouse = " + name(it) }
        element.defaultNamespaceRefInfo?.let { +"default_namespace = " + name(it) }
        element.defaultRoleRefInfo?.let { +"default_role = " + name(it) }
        element.comment?.let { +"comment = ${getSqlString(it)}" }
      }
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) = Unit
}
