package com.intellij.database.psi;

import com.intellij.psi.PsiElement;

// The PSI of a table
public interface DbTable extends DbElement {
}
