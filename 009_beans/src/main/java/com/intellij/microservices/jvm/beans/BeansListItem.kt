/*
 * Marker type for bean list rows, with a lookup of a row's module, or null.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.openapi.module.Module

interface BeansListItem

internal fun getModule(item: BeansListItem): Module? = when (item) {
  is FlatBeanItem<*, *> -> item.module
  is ModuleItem -> item.module
  else -> null
}
