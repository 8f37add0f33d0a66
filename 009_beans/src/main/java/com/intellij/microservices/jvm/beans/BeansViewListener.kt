/*
 * Message bus listener for beans view changes; each ChangeEvent's type tells a flush, a view
 * change or a beans change.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.util.messages.Topic

interface BeansViewListener {
  fun beansChanged(e: ChangeEvent)

  enum class ChangeType { FLUSH, VIEW, BEANS }

  class ChangeEvent(val type: ChangeType)

  companion object {
    @JvmField
    val TOPIC: Topic<BeansViewListener> = Topic("Beans view changes", BeansViewListener::class.java)
  }
}
