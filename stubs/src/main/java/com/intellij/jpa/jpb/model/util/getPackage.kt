// Stand-in for JPA Buddy's package of a class and type of a member.
package com.intellij.jpa.jpb.model.util

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType

fun PsiClass.getPackage(): String = qualifiedName?.substringBeforeLast('.', "") ?: ""

/** The type of a member: a field's type, a method's return type. */
fun getType(element: PsiElement): PsiType? = element.getType()
