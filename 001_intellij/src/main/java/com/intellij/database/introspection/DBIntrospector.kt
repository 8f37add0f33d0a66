package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.util.DbmsExtension
import com.intellij.database.util.Version

/** Reads a database's catalogue into the model of its context. */
interface DBIntrospector {
  /** Introspects the schemas the model holds (all when [schemaNames] is null). */
  fun introspect(schemaNames: Collection<String>? = null)

  /** Makes the introspectors of one database; registered per DBMS under [EP]. */
  interface Factory {
    fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory): DBIntrospector
    fun isSupported(version: Version): Boolean
    fun isIncremental(): Boolean = false
    fun getVersion(kind: ObjectKind): Int
    fun isOutdatedCheckSupported(e: BasicElement?): Boolean

    companion object {
      @JvmField
      val EP = DbmsExtension<Factory>("com.intellij.database.introspector")

      @JvmStatic
      fun forDbms(dbms: Dbms): Factory? = EP.forDbms(dbms)
    }
  }
}
