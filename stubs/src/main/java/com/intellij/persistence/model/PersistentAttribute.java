// Stand-in for the IDE's JPA model attribute.
package com.intellij.persistence.model;

import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;

public interface PersistentAttribute {
  GenericValue<String> getName();

  PsiType getPsiType();
}
