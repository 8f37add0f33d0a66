package com.intellij.liquibase.common.structure.logical.model

import com.intellij.psi.PsiFile

// The logical model of a change log file
class LiquibaseFileLogicalModel(val file: PsiFile)
