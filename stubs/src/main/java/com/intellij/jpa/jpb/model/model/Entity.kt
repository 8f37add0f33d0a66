// Stand-in for JPA Buddy's entity model.
package com.intellij.jpa.jpb.model.model

import com.intellij.openapi.module.Module

interface Entity : Datatype {
  val name: String
  val table: String? get() = name
  val idAttribute: EntityAttribute
  val attributes: List<EntityAttribute> get() = emptyList()
  val idAttributes: List<EntityAttribute> get() = attributes.filter { it.isId }
}

/** An entity model filled in by its maker. */
open class EntityModel : Entity {
  override var name: String = ""
  override var table: String = ""
  var schema: String? = null
  var className: String? = null
  var packageName: String? = null
  var module: Module? = null
  var parent: Entity? = null
  override var attributes: List<EntityAttribute> = emptyList()
  override val idAttribute: EntityAttribute get() = idAttributes.first()
  override val fqn: String get() = listOfNotNull(packageName?.takeIf { it.isNotEmpty() }, className).joinToString(".")
}
