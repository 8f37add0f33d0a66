// Stand-in for the JPA support's named query declared by an annotation.
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jpa.model.common.persistence.mapping.NamedQuery;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericValue;

public class NamedQueryBaseImpl implements NamedQuery {
  private final PsiAnnotation annotation;

  public NamedQueryBaseImpl(PsiAnnotation annotation) {
    this.annotation = annotation;
  }

  public PsiAnnotation getPsiAnnotation() {
    return annotation;
  }

  @Override
  public GenericValue<String> getName() {
    return () -> AnnotationUtil.getStringAttributeValue(annotation, "name");
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return annotation;
  }
}
