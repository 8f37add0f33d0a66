// Stand-in for the Spring core's bean.
package com.intellij.spring.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiClass;

public interface CommonSpringBean extends CommonModelElement {
  PsiClass getBeanClass();

  default String getBeanName() {
    PsiClass beanClass = getBeanClass();
    return beanClass == null || beanClass.getName() == null ? null : java.beans.Introspector.decapitalize(beanClass.getName());
  }
}
