/*
 * Marks PSI elements that define a variable; declares no members.
 */
package com.intellij.sql.psi

import com.intellij.psi.PsiElement

interface SqlVariableDefinition : PsiElement
