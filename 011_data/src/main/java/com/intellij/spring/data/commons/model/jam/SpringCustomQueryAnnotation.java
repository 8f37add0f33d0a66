/*
 * JAM element tying a repository method to the name of the query annotation found on it. JAM_KEY
 * files it under the generic JAM element key, and META_KEY is a separate key for its metadata.
 * getPsiElement returns the method itself.
 */
package com.intellij.spring.data.commons.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.psi.PsiMethod;
import com.intellij.semantic.SemKey;

/** A repository method annotated with a query annotation, directly or through an annotation of its own. */
public class SpringCustomQueryAnnotation implements JamElement {
  public static final SemKey<SpringCustomQueryAnnotation> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("SpringCustomQueryAnnotation");
  public static final SemKey<JamElement> META_KEY = SemKey.createKey("SpringCustomQueryAnnotationMeta");

  private final String annotation;
  private final PsiMethod method;

  public SpringCustomQueryAnnotation(String annotation, PsiMethod method) {
    this.annotation = annotation;
    this.method = method;
  }

  public String getAnnotation() {
    return annotation;
  }

  public PsiMethod getPsiElement() {
    return method;
  }
}
