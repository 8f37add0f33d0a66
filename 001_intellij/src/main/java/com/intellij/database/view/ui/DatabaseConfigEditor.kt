/*
 * Declares a marker interface and an editor that gives a target's configurable of a class.
 */
package com.intellij.database.view.ui

interface ActualConfigInfoProvider

interface DatabaseConfigEditor {
  fun <T> getConfigurable(target: Any, create: Boolean, cls: Class<T>): T?
  fun onDataSourceUpdated(target: Any)
}
