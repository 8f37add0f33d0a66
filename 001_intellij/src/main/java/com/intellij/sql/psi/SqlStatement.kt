/*
 * Marks PSI elements that are whole SQL statements; adds no members.
 */
package com.intellij.sql.psi

import com.intellij.psi.PsiElement

interface SqlStatement : PsiElement
