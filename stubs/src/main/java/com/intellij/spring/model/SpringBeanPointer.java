// Stand-in for the Spring core's pointer to a bean.
package com.intellij.spring.model;

public interface SpringBeanPointer<T extends CommonSpringBean> {
  String getName();

  default com.intellij.psi.PsiClass getBeanClass() {
    return null;
  }
}
