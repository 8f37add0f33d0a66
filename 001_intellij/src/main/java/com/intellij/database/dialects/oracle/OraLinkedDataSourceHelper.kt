/*
 * Builds a data source for an Oracle database link from the base helper's copy. It parses the
 * linked source's URL with its driver's JDBC URL parsers and puts the link's remote connect string
 * into the identifier parameter. It then stores the rebuilt URL and the link's user name on the
 * new source.
 */
package com.intellij.database.dialects.oracle

import com.intellij.database.dataSource.LinkedDataSourceHelper
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.url.template.UrlEditorModel
import com.intellij.database.dialects.oracle.model.OraDbLink
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.openapi.project.Project

class OraLinkedDataSourceHelper : LinkedDataSourceHelper() {
  override fun getLinkedDataSourceKind(): ObjectKind {
    return ObjectKind.DB_LINK
  }

  override fun createLinkedDataSource(link: DasObject, linkDs: LocalDataSource, project: Project): LocalDataSource {
    val ds = super.createLinkedDataSource(link, linkDs, project)
    // Links that are not OraDbLink get the base result unchanged.
    val dbLink = link as? OraDbLink ?: return ds
    // With no driver, the parser list is empty.
    val jdbcUrlParsers = linkDs.getDatabaseDriver()?.getJDBCUrlParsers() ?: listOf()
    val model = UrlEditorModel(jdbcUrlParsers)
    model.setUrl(linkDs.getUrl() ?: "")
    model.commit(true)

    val connectString = dbLink.remoteDatabaseString
    if (connectString != null) {
      // Only the first parameter typed "identifier" is replaced; if there is none, the URL keeps
      // its value.
      val idKey = model.parameterNames.find { model.getParameterInfo(it)?.type == "identifier"}
      if (idKey != null) {
        model.setParameter(idKey, connectString)
      }
    }
    model.commit(true)
    ds.setUrl(model.url)

    // If the connect user name is null, the base username stays.
    dbLink.connectUserName?.let {
      LocalDataSource.setUsername(ds, it)
    }

    return ds
  }
}
