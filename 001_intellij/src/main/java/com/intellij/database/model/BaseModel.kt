package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.families.ModNamingFamilyImpl

/** A model: the root of its elements. */
class BaseModel(val root: BasicElement) {
  companion object {
    /** Adds elements made apart to their family. */
    @JvmStatic
    fun <E : BasicModElement> createBulk(family: ModNamingFamilyImpl<E>, items: List<BasicElement>) {
      @Suppress("UNCHECKED_CAST")
      for (e in items) family.add(e as E)
    }
  }
}
