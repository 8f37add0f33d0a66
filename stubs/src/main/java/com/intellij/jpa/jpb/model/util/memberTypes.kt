// Stand-in for JPA Buddy's type of a member: a field's type, a method's return type.
package com.intellij.jpa.jpb.model.util

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType

fun PsiElement.getType(): PsiType? = when (this) {
  is PsiField -> type
  is PsiMethod -> returnType
  else -> null
}

val PsiElement.type: PsiType? @JvmName("memberType") get() = getType()
