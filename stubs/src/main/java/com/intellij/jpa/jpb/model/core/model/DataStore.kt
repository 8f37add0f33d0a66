// Stand-in for JPA Buddy's data store (a named connection).
package com.intellij.jpa.jpb.model.core.model

interface DataStore {
  val id: String
  val name: String
}
