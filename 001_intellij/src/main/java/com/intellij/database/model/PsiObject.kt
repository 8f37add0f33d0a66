package com.intellij.database.model

import com.intellij.psi.PsiElement

/** An object of a database as SQL source defines it: the PSI of its definition. */
interface PsiObject : DasObject, PsiElement
