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
}
