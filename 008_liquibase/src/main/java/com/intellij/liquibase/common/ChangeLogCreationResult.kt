package com.intellij.liquibase.common

import com.intellij.liquibase.common.gui.IncludeInfo
import com.intellij.psi.PsiFile

// A written change log: its file and the include it needs in a main change log
open class ChangeLogCreationResult(val file: PsiFile?, val includeInfo: IncludeInfo?)

class ErrorChangeLogCreationResult(val message: String) : ChangeLogCreationResult(null, null)
