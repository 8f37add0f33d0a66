// Stand-in for the JPA model's type helpers.
package com.intellij.jpa.jpb.model.util

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.util.PsiTypesUtil

fun PsiClass.toPsiType(): PsiClassType = PsiTypesUtil.getClassType(this)
