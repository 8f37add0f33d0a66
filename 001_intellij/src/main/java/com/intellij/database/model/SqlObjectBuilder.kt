package com.intellij.database.model

import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.util.DbmsExtension
import com.intellij.database.util.ObjectPath
import com.intellij.openapi.util.TextRange

/** Builds the model elements of a dialect from the SQL that defines them. Registered per DBMS under [EP]. */
interface SqlObjectBuilder {
  /** One building run. */
  open class Context

  fun build(obj: BasicModElement, source: DasObject, context: Context)

  /** The range of the definition's text that its compact form keeps; null for the whole. */
  fun getCompactDefinition(path: ObjectPath, text: CompositeText, def: PsiObject?): TextRange?

  companion object {
    @JvmField
    val EP = DbmsExtension<SqlObjectBuilder>("com.intellij.database.sqlObjectBuilder")
  }
}
