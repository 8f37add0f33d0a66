package com.intellij.liquibase.common.structure.logical.model

import com.intellij.ide.structureView.logical.LogicalStructureElementsProvider
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.psi.PsiFile

// The logical structure of a change log file: its logical model
class LiquibaseFileLogicalStructureProvider : LogicalStructureElementsProvider<PsiFile, LiquibaseFileLogicalModel> {
  override fun getElements(parent: PsiFile): List<LiquibaseFileLogicalModel> =
    if (LiquibaseConstant.isLiquibaseChangeLog(parent)) listOf(LiquibaseFileLogicalModel(parent)) else emptyList()
}
