// Stand-in for JPA Buddy's entity model.
package com.intellij.jpa.jpb.model.model

interface Entity : Datatype {
  val name: String
  val table: String? get() = name
  val idAttribute: EntityAttribute
  val attributes: List<EntityAttribute> get() = emptyList()
}
