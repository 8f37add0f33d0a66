package com.intellij.database.model.basic

import com.intellij.database.model.families.ModNamingFamilyImpl

/** An element holding schemas (the root of a database with one database). */
interface BasicModSchemaParent<S : BasicModElement> : BasicModElement {
  val schemas: ModNamingFamilyImpl<S>
}
