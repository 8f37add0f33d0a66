// Stand-in for JPA Buddy's element of an ORM model (an entity or an attribute): valid while its source is, navigates to it.
package com.intellij.jpa.jpb.model.orm.model;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface OrmElement {
  default boolean isValid() {
    return true;
  }

  default PsiElement getNavigationElement() {
    return null;
  }

  default List<OrmEntityAttribute> getAttributes() {
    return List.of();
  }
}
