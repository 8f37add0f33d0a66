// Stand-in for the JPA model's PSI helpers.
package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement

val PsiElement.module: Module? get() = ModuleUtilCore.findModuleForPsiElement(this)
