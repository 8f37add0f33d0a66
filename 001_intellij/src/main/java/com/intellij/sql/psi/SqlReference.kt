package com.intellij.sql.psi

import com.intellij.psi.PsiReference

/** A reference in SQL text to a named object (a table, a column, a stream). */
interface SqlReference : PsiReference
