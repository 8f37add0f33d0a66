/*
 * Stereotype element for repositories declared with @RepositoryDefinition, with a helper that
 * reads a class literal from an annotation attribute.
 */
package com.intellij.spring.data.commons.model.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement;

/** A repository declared with {@code @RepositoryDefinition}. */
public class SpringRepositoryDefinition extends SpringStereotypeElement {
  public static final JamClassMeta<SpringRepositoryDefinition> META = new JamClassMeta<>(SpringRepositoryDefinition.class);

  public SpringRepositoryDefinition(PsiClass psiClass) {
    super(psiClass);
  }

  /**
   * Resolves an attribute written as a class literal, e.g. domainClass = User.class gives the User
   * class. Any other attribute value, a missing attribute, or a type that does not resolve to a
   * class gives null.
   */
  public static PsiClass getClassValue(PsiAnnotation annotation, String attribute) {
    PsiAnnotationMemberValue value = annotation.findAttributeValue(attribute);
    if (!(value instanceof PsiClassObjectAccessExpression)) return null;
    PsiType type = ((PsiClassObjectAccessExpression)value).getOperand().getType();
    return type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
  }
}
