package com.intellij.database.psi;

import com.intellij.psi.PsiElement;

// The PSI of a column
public interface DbColumn extends DbElement {
}
