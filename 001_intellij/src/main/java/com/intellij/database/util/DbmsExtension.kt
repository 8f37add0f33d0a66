package com.intellij.database.util

import com.intellij.database.Dbms
import com.intellij.ide.plugins.PluginHost

/** Extensions registered per database: `<name dbms="MONGO" implementationClass="..."/>`, created with their Dbms. */
class DbmsExtension<T : Any>(val name: String) {
  @Suppress("UNCHECKED_CAST")
  fun forDbms(dbms: Dbms): T? = PluginHost.get().registrations(name)
    .firstOrNull { it.attributes["dbms"] == dbms.name }
    ?.let { PluginHost.get().create(it, null) as T }
}
