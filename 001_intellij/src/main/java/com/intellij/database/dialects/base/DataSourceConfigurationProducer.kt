/*
 * Creates data-source run configurations from the IDE context. With several nodes selected, the
 * selected database elements and their group parents are used. Otherwise the single PSI element is
 * mapped to one database element. Subclasses decide which DBMS fits, which elements are tests, and
 * how options are filled from them. Setup keeps only test elements sharing the first one's data
 * source, then fills fresh options and loads them if the subclass accepts.
 */
package com.intellij.database.dialects.base

import com.intellij.database.Dbms
import com.intellij.database.psi.DbElement
import com.intellij.database.view.DatabaseContextFun
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.ConfigurationFromContext
import com.intellij.execution.actions.LazyRunConfigurationProducer
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.SqlNavigationUtils
import com.intellij.sql.psi.SqlDefinition
import com.intellij.sql.psi.impl.getSqlDialect
import com.intellij.util.ReflectionUtil
import com.intellij.util.containers.JBIterable

abstract class DataSourceConfigurationProducer<T : DataSourceRunConfiguration<O>, O : DataSourceRunConfigurationOptions> : LazyRunConfigurationProducer<T>() {

  /**
   * Always false, so this producer never matches an existing configuration to the context.
   */
  override fun isConfigurationFromContext(configuration: T, context: ConfigurationContext): Boolean {
    return false
  }

  override fun setupConfigurationFromContext(configuration: T,
                                             context: ConfigurationContext,
                                             sourceElement: Ref<PsiElement>): Boolean {
    val contextElements = getContextElements(context, sourceElement)
    // Collected because the result is walked again to pick and filter by data source.
    val sel = contextElements.filter { isTestElement(it) }.collect()
    // With no test elements ds is null, elements is empty, and setup returns false below.
    val ds = sel.first()?.dataSource
    // Example: test elements from sources A, A, B with A first keep only the two A elements.
    val elements = sel.filter { it.dataSource == ds }
    val any = elements.first() ?: return false
    // A new object of the state's own class, so subclass option fields start from defaults, not
    // from the current state.
    val options = ReflectionUtil.newInstance(configuration.getState()::class.java) as DataSourceRunConfigurationOptions
    options.dataSourceId = any.dataSource.uniqueId
    // loadState only runs after the subclass accepts, so a rejected selection leaves the
    // configuration unchanged.
    if (!setUpFromSelection(context, elements, options as O)) return false
    configuration.loadState(options)
    configuration.setGeneratedName()
    return true
  }

  protected abstract fun setUpFromSelection(context: ConfigurationContext, elements: JBIterable<DbElement>, options: O): Boolean

  protected abstract fun isSuitableDbms(dbms: Dbms): Boolean

  protected abstract fun isTestElement(element: DbElement): Boolean

  private fun getContextElements(context: ConfigurationContext, sourceElement: Ref<PsiElement>): JBIterable<DbElement> {
    return if (context.containsMultipleSelection()) {
      DatabaseContextFun.getSelectedDbElementsWithParentsForGroups(context.getDataContext())
    }
    else JBIterable.of(getDbElement(sourceElement.get()))
  }

  private fun getDbElement(e: PsiElement): DbElement? {
    // The DBMS check comes first, so even a DbElement from an unsuitable dialect gives null.
    val dbms = getSqlDialect(e).getDbms()
    if (!isSuitableDbms(dbms)) {
      return null
    }
    if (e is DbElement) {
      return e
    }
    // Other PSI elements resolve through their enclosing SQL definition to its first related
    // database element.
    val definition = PsiTreeUtil.getParentOfType(e, SqlDefinition::class.java) ?: return null
    return SqlNavigationUtils.findRelatedDbElements(definition, true).first()
  }

  /**
   * This and shouldReplace always return true, so this producer's configuration is favoured over
   * others.
   */
  override fun isPreferredConfiguration(self: ConfigurationFromContext?, other: ConfigurationFromContext?): Boolean {
    return true
  }

  override fun shouldReplace(self: ConfigurationFromContext, other: ConfigurationFromContext): Boolean {
    return true
  }

}
