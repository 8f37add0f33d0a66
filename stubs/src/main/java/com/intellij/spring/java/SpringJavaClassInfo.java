// Stand-in for the Spring core's Spring information on a Java class: the stand-in host maps no beans.
package com.intellij.spring.java;

import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.JamSpringBeanPointer;

import java.util.List;

public class SpringJavaClassInfo {
  private final PsiClass psiClass;

  private SpringJavaClassInfo(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  public static SpringJavaClassInfo getSpringJavaClassInfo(PsiClass psiClass) {
    return new SpringJavaClassInfo(psiClass);
  }

  public SpringJavaClassInfo resolve() {
    return this;
  }

  public List<JamSpringBeanPointer> getStereotypeMappedBeans() {
    return List.of();
  }
}
