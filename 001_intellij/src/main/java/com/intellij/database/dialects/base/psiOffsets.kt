package com.intellij.database.dialects.base

import com.intellij.psi.PsiElement

// The start and end offsets of an element in its file
val PsiElement.startOffset: Int get() = textRange.startOffset

val PsiElement.endOffset: Int get() = textRange.endOffset
