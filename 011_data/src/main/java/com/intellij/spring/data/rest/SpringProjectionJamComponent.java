/*
 * Reads the domain classes a Spring Data REST projection applies to from the types attribute of
 * its @Projection annotation. getDomainClasses reads the annotation again on each call. It accepts
 * a single class literal or an array of them and keeps only literals that resolve to classes.
 */
package com.intellij.spring.data.rest;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

import java.util.LinkedHashSet;
import java.util.Set;

/** A projection declared with {@code @Projection(types = ...)}. */
public class SpringProjectionJamComponent implements JamElement {
  public static final JamClassMeta<SpringProjectionJamComponent> META = new JamClassMeta<>(SpringProjectionJamComponent.class);
  private static final String PROJECTION = "org.springframework.data.rest.core.config.Projection";

  private final PsiClass psiClass;

  public SpringProjectionJamComponent(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  public PsiClass getPsiElement() {
    return psiClass;
  }

  public Set<PsiClass> getDomainClasses() {
    Set<PsiClass> result = new LinkedHashSet<>();
    PsiAnnotation annotation = psiClass.getAnnotation(PROJECTION);
    // A class without @Projection gives a null value; the next step wraps it as a one-element
    // array, which the loop skips, so the result is empty.
    PsiAnnotationMemberValue value = annotation == null ? null : annotation.findAttributeValue("types");
    // A single value is treated as a one-element array, so types = Book.class and types =
    // {Book.class} give the same set.
    PsiAnnotationMemberValue[] values = value instanceof PsiArrayInitializerMemberValue
                                        ? ((PsiArrayInitializerMemberValue)value).getInitializers()
                                        : new PsiAnnotationMemberValue[]{value};
    for (PsiAnnotationMemberValue v : values) {
      // Anything other than a class literal, such as a constant reference, is skipped.
      if (!(v instanceof PsiClassObjectAccessExpression)) continue;
      PsiType type = ((PsiClassObjectAccessExpression)v).getOperand().getType();
      // Primitive or unresolved types give no class, so int.class is dropped; types = {Book.class,
      // Author.class} gives Book then Author.
      PsiClass domainClass = type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
      if (domainClass != null) result.add(domainClass);
    }
    return result;
  }
}
