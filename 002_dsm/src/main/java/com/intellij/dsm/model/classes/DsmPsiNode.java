/*
 * Lets a DSM node give its PSI element and file, either possibly null.
 */
package com.intellij.dsm.model.classes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public interface DsmPsiNode {
  @Nullable PsiFile getContainingFile();

  @Nullable PsiElement getElement();
}
