/*
 * Models a repository interface exported over REST as a Spring stereotype element, reachable
 * through JAM_KEY and META_KEY. Each instance can be given the name of the annotation it reads.
 * This lets the same class serve @RepositoryRestResource and any other annotation name passed in
 * through the producer. getProjectionClass takes the excerptProjection class from that annotation.
 */
package com.intellij.spring.data.rest;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.commons.model.jam.SpringRepositoryDefinition;
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement;

import java.util.function.BiFunction;

/** A repository exported with {@code @RepositoryRestResource} (or an annotation of its own annotated with it). */
public class SpringRepositoryRestResource extends SpringStereotypeElement {
  public static final JamClassMeta<SpringRepositoryRestResource> META = new JamClassMeta<>(SpringRepositoryRestResource.class);
  public static final SemKey<SpringRepositoryRestResource> JAM_KEY = META.getJamKey();
  public static final SemKey<JamElement> META_KEY = SemKey.createKey("SpringRepositoryRestResourceMeta");

  /**
   * Fully qualified name of the annotation that getProjectionClass reads on the class.
   */
  private final String annotation;

  public SpringRepositoryRestResource(PsiClass psiClass) {
    this("org.springframework.data.rest.core.annotation.RepositoryRestResource", psiClass);
  }

  public SpringRepositoryRestResource(String annotation, PsiClass psiClass) {
    super(psiClass);
    this.annotation = annotation;
  }

  public static BiFunction<String, PsiClass, SpringRepositoryRestResource> getRepositoryRestResourceProducer() {
    // Constructor reference taking (annotation name, class), for callers that build elements for
    // an annotation other than the default.
    return SpringRepositoryRestResource::new;
  }

  public PsiClass getProjectionClass() {
    PsiAnnotation restResource = getPsiElement().getAnnotation(annotation);
    // Gives null when the class lacks the annotation; otherwise the result is whatever
    // getClassValue finds for excerptProjection.
    return restResource == null ? null : SpringRepositoryDefinition.getClassValue(restResource, "excerptProjection");
  }
}
