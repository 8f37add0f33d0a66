// Stand-in for the IDE's Java PSI utilities.
package com.intellij.psi.util;

import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiWildcardType;

public final class PsiUtil {
  public static PsiClassType extractIterableTypeParameter(PsiType psiType, boolean eraseTypeParameter) {
    return substituteTypeParameter(psiType, "java.lang.Iterable", 0, eraseTypeParameter);
  }

  /**
   * eraseTypeParameter is ignored here, unlike the IDE, which erases the result when it is true.
   */
  public static PsiClassType substituteTypeParameter(PsiType psiType, String superClass, int typeParamIndex, boolean eraseTypeParameter) {
    if (!(psiType instanceof PsiClassType)) return null;
    PsiClassType superType = TypeConversionUtil.getSuperType((PsiClassType)psiType, superClass);
    if (superType == null || superType.getParameters().length <= typeParamIndex) return null;
    PsiType parameter = superType.getParameters()[typeParamIndex];
    if (parameter instanceof PsiWildcardType) parameter = ((PsiWildcardType)parameter).getBound();
    return parameter instanceof PsiClassType ? (PsiClassType)parameter : null;
  }
}
