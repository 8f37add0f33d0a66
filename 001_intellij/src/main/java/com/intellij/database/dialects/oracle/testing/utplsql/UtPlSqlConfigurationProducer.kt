/*
 * Turns selected Oracle database elements into a utPLSQL run configuration by filling the options'
 * paths. When the context location is a suitepath annotation comment, one path is built from the
 * first selected element that has a schema, joined with the trimmed text inside the comment's
 * parentheses. Otherwise each selected element contributes the display name of its object path.
 */
package com.intellij.database.dialects.oracle.testing.utplsql

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.DataSourceConfigurationProducer
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbElement
import com.intellij.database.util.DasUtil
import com.intellij.database.util.ObjectPaths
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.util.containers.JBIterable

class UtPlSqlConfigurationProducer : DataSourceConfigurationProducer<UtPlSqlRunConfiguration, UtPlSqlRunConfigurationOptions>() {
  override fun setUpFromSelection(context: ConfigurationContext, elements: JBIterable<DbElement>, options: UtPlSqlRunConfigurationOptions): Boolean {
    if (isSuitePath(context.psiLocation)) {
      val sc = elements.filterMap { DasUtil.getSchema(it) }.first() ?: return false
      val params = extractParams(context.psiLocation) ?: return false
      // For schema S and the comment "--%suitepath( a.b )", the single path becomes "S:a.b".
      options.paths = mutableListOf("$sc:${params.trim()}")
    }
    else {
      // package bodies are run through their package
      options.paths = elements.map { ObjectPaths.of(it) }.filterMap { if (it.kind == ObjectKind.BODY) it.parent else it }.map { it.displayName }.toMutableList()
    }
    return true
  }

  /**
   * Schemas are accepted here alongside anything isTest reports.
   */
  override fun isTestElement(element: DbElement) = isTest(element) || element.kind == ObjectKind.SCHEMA
  override fun isSuitableDbms(dbms: Dbms) = dbms.isOracle

  override fun getConfigurationFactory() = UtPlSqlConfigurationType.getInstance().configurationFactories.first()
}
