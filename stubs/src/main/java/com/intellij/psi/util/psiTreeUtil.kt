// Stand-in for the IDE's PSI tree extensions.
@file:JvmName("PsiTreeUtilKt")
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.tree.CompositePsiElement
import com.intellij.psi.tree.IElementType

val PsiElement.elementType: IElementType?
  get() = (this as? CompositePsiElement)?.elementType
