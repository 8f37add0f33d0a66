/*
 * Builds tSQLt run configurations for Microsoft data sources from selected database elements that
 * count as tests. Each selected element's object path becomes one name, made by joining its levels
 * with dots and leaving out the database level. The database of the first path is stored
 * separately in the options.
 */
package com.intellij.database.dialects.mssql.testing.tsqlt

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.DataSourceConfigurationProducer
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbElement
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.ObjectPaths
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.util.containers.JBIterable

class TSqltConfigurationProducer :
  DataSourceConfigurationProducer<TSqltRunConfiguration, TSqltRunConfigurationOptions>() {

  override fun isSuitableDbms(dbms: Dbms) = dbms.isMicrosoft()

  override fun isTestElement(element: DbElement) = isTest(element)

  override fun setUpFromSelection(context: ConfigurationContext,
                                  elements: JBIterable<DbElement>,
                                  options: TSqltRunConfigurationOptions): Boolean {

    val paths: JBIterable<ObjectPath> = elements.map(ObjectPaths::of).collect()

    val names = paths.map { path ->
      path.reduce(StringBuilder()) { sb, p ->
        if (p.kind != ObjectKind.DATABASE) {
          // A dot goes in only when both the text so far and the next name are non-empty, so empty
          // names add no stray separators.
          if (sb.isNotEmpty() && p.name.isNotEmpty()) {
            sb.append(".")
          }
          sb.append(p.name)
        }
        else {
          sb // suppress database
        }
      }.toString()
    }

    options.paths = names.toMutableList()
    // Only the first path's database is used. The value is null when there is no path or when that
    // path has no database parent.
    options.db = paths.first()?.findParent(ObjectKind.DATABASE, false)?.name
    return true
  }

  override fun getConfigurationFactory(): ConfigurationFactory = TSqltConfigurationType.getInstance().configurationFactories.first()
}
