// Stand-in for the IDE's annotation look-up helpers.
package com.intellij.codeInsight;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;

public final class AnnotationUtil {
  public static PsiAnnotation findAnnotation(PsiModifierListOwner listOwner, String... annotationNames) {
    if (listOwner == null) return null;
    for (String name : annotationNames) {
      PsiAnnotation annotation = listOwner.getAnnotation(name);
      if (annotation != null) return annotation;
    }
    return null;
  }

  public static final int CHECK_HIERARCHY = 0x01;

  public static boolean isAnnotated(com.intellij.psi.PsiModifierListOwner listOwner, String annotationFqn, int flags) {
    if (listOwner.hasAnnotation(annotationFqn)) return true;
    if ((flags & CHECK_HIERARCHY) == 0 || !(listOwner instanceof com.intellij.psi.PsiMethod method)) return false;
    com.intellij.psi.PsiClass aClass = method.getContainingClass();
    if (aClass == null) return false;
    for (com.intellij.psi.PsiClass superClass : aClass.getSupers()) {
      // Matched by name only, so overloads count too, unlike the IDE, which follows overridden
      // methods only.
      for (com.intellij.psi.PsiMethod superMethod : superClass.findMethodsByName(method.getName(), true)) {
        if (superMethod.hasAnnotation(annotationFqn)) return true;
      }
    }
    return false;
  }

  public static String getStringAttributeValue(PsiAnnotation annotation, String attributeName) {
    com.intellij.psi.PsiAnnotationMemberValue value = annotation.findAttributeValue(attributeName);
    // Only a plain string literal counts; the IDE also evaluates constants.
    return value instanceof com.intellij.psi.PsiLiteral literal && literal.getValue() instanceof String s ? s : null;
  }

  public static boolean isAnnotated(com.intellij.psi.PsiModifierListOwner listOwner, java.util.Collection<String> annotations, int flags) {
    for (String annotation : annotations) {
      if (isAnnotated(listOwner, annotation, flags)) return true;
    }
    return false;
  }
}
