/*
 * Decides whether a data-source-related reference gets the diff change log quick fix. Three checks
 * run in order, and any failure returns an empty array: a diff model exists for the reference's
 * ORM framework, Liquibase is supported, and reverse-engineering stores exist.
 */
package com.intellij.liquibase.jpa

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.DataSourceRelatedReferenceFixProvider
import com.intellij.jpa.ORMReferencesUtil
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.liquibase.common.LiquibaseHelper
import com.intellij.liquibase.common.orm.OrmDiffModelProvider
import com.intellij.openapi.module.ModuleUtilCore

class LiquibaseUnresolvedColumnFixProvider : DataSourceRelatedReferenceFixProvider {

  override fun getQuickFixes(reference: ORMReferencesUtil.DataSourceRelatedReference<*>): Array<LocalQuickFix> {
    if (OrmDiffModelProvider.findForFramework(reference.ormFramework) == null) return arrayOf()

    val project = reference.element.project
    // The module is null for elements outside any module and is passed on unchanged.
    val module = ModuleUtilCore.findModuleForPsiElement(reference.element)
    if (!LiquibaseHelper.getInstance(project).isLiquibaseSupported(project, module)) return arrayOf()

    val dataSourceLoader = DataSourceLoader.getInstance(project)
    val stores = dataSourceLoader.getReverseEngineeringDataStores(reference.ormFramework)
    // An empty store list for the framework means no fix is offered.
    if (stores.isEmpty()) return arrayOf()

    // The fix receives the whole reference, whose element it is anchored to.
    return arrayOf(CreateDiffChangeLogActionFix(reference))
  }

}
