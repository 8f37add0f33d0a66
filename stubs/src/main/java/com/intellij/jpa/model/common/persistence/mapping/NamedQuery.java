// Stand-in for the JPA support's named query.
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericValue;

public interface NamedQuery {
  GenericValue<String> getName();

  PsiElement getIdentifyingPsiElement();
}
