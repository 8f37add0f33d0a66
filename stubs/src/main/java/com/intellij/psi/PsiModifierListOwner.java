// Stand-in for the IDE's PSI element with modifiers and annotations.
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
  default boolean hasModifierProperty(String name) {
    // Always false here; the IDE checks the element's real modifier list.
    return false;
  }

  default PsiAnnotation[] getAnnotations() {
    return PsiAnnotation.EMPTY_ARRAY;
  }

  default PsiAnnotation getAnnotation(String fqn) {
    for (PsiAnnotation annotation : getAnnotations()) {
      if (fqn.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }

  default boolean hasAnnotation(String fqn) {
    return getAnnotation(fqn) != null;
  }

  default PsiModifierList getModifierList() {
    return null;
  }
}
