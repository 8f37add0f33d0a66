// Stand-in for JPA Buddy's providers of data from an action's context.
package com.intellij.jpa.jpb.model.action.creation

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey

interface EventDataProviderEP {
  fun getRdbmsDataStore(e: AnActionEvent): AbstractRdbmsStore?

  companion object {
    @JvmField
    val RDBMS_DATA_STORE: DataKey<AbstractRdbmsStore> = DataKey.create("jpb.rdbmsDataStore")

    // The data store put in the context by the caller (not a default one)
    @JvmField
    val AGGREGATOR_NOT_DEFAULT: EventDataProviderEP = object : EventDataProviderEP {
      override fun getRdbmsDataStore(e: AnActionEvent): AbstractRdbmsStore? = e.getData(RDBMS_DATA_STORE)
    }
  }
}
