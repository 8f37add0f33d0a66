package com.intellij.database.psi;

import com.intellij.psi.PsiElement;

// The PSI of a database object
public interface DbElement extends PsiElement, com.intellij.database.model.DasObject {
  default DbDataSource getDataSource() {
    return null;
  }

  @Override
  default DbElement getParent() {
    return null;
  }
}
