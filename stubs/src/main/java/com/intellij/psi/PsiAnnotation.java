// Stand-in for the IDE's PSI annotation.
package com.intellij.psi;

/**
 * By default no attribute has a value here.
 */
public interface PsiAnnotation extends PsiAnnotationMemberValue {
  PsiAnnotation[] EMPTY_ARRAY = new PsiAnnotation[0];

  String getQualifiedName();

  default PsiAnnotationMemberValue findDeclaredAttributeValue(String attributeName) {
    return null;
  }

  default PsiAnnotationMemberValue findAttributeValue(String attributeName) {
    return findDeclaredAttributeValue(attributeName);
  }

  default boolean hasQualifiedName(String qualifiedName) {
    return qualifiedName.equals(getQualifiedName());
  }

  default PsiJavaCodeReferenceElement getNameReferenceElement() {
    return null;
  }
}
