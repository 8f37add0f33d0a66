/*
 * Makes a data source for a linked database object of the kind a subclass names.
 */
package com.intellij.database.dataSource

import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.openapi.project.Project

abstract class LinkedDataSourceHelper {
  abstract fun getLinkedDataSourceKind(): ObjectKind
  /**
   * Defaults to a fresh data source with the link's name and the URL and driver of linkDs.
   */
  open fun createLinkedDataSource(link: DasObject, linkDs: LocalDataSource, project: Project): LocalDataSource =
    LocalDataSource().also { it.name = link.name; it.url = linkDs.url; it.databaseDriver = linkDs.databaseDriver }
}
