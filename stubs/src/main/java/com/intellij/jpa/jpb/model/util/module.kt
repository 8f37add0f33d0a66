// Stand-in for JPA Buddy's module look-up of a PSI element.
package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement

fun PsiElement.module(): Module? = ModuleUtilCore.findModuleForPsiElement(this)
