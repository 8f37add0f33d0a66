package com.intellij.database.util

import com.intellij.database.Dbms
import com.intellij.ide.plugins.PluginHost

/** Extensions registered per database: `<name dbms="MONGO" implementationClass="..."/>`, created with their Dbms. */
class DbmsExtension<T : Any>(val name: String) {
  /**
   * Matches the dbms attribute to the enum name exactly, as in "MONGO". Registrations without the
   * attribute never match, and each call creates a new instance.
   */
  @Suppress("UNCHECKED_CAST")
  fun forDbms(dbms: Dbms): T? = PluginHost.get().registrations(name)
    .firstOrNull { it.attributes["dbms"] == dbms.name }
    ?.let { PluginHost.get().create(it, null) as T }

  /** One registration: the database it is for and its instance. */
  class Bean<T : Any>(val dbms: String?, private val registration: PluginHost.Registration) {
    @Suppress("UNCHECKED_CAST")
    fun getInstance(): T = PluginHost.get().create(registration, null) as T
  }

  /**
   * Creates no instance; each getInstance call makes a new one.
   */
  fun allExtensions(): List<Bean<T>> = PluginHost.get().registrations(name).map { Bean(it.attributes["dbms"], it) }
}
