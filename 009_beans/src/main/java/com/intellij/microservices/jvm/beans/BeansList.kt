/*
 * Bean list that reports whether it is painting its busy indicator.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.ui.components.JBList

class BeansList : JBList<BeansListItem>() {
  val isBusyLoading: Boolean get() = isPaintBusy
}
