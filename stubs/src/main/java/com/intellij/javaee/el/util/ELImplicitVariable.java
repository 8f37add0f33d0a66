// Stand-in for the IDE's implicit EL variable (declared by a tag such as c:set).
package com.intellij.javaee.el.util;

import com.intellij.psi.PsiElement;

public interface ELImplicitVariable extends PsiElement {
  PsiElement getDeclaration();
}
