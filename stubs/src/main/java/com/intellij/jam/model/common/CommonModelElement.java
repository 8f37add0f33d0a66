// Stand-in for the IDE's common model element (JAM or DOM).
package com.intellij.jam.model.common;

import com.intellij.psi.PsiElement;

public interface CommonModelElement {
  PsiElement getPsiElement();
}
