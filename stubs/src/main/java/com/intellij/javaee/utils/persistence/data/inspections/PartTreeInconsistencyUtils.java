// Stand-in for the Java EE support's repository type helpers.
package com.intellij.javaee.utils.persistence.data.inspections;

import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiUtil;

public final class PartTreeInconsistencyUtils {
  /** The first type argument of the first of {@code wrapperTypes} that {@code type} is or extends. */
  public static PsiType getSubstitutedTypeParameters(PsiType type, String[] wrapperTypes) {
    if (type == null) return null;
    for (String wrapperType : wrapperTypes) {
      PsiType parameter = PsiUtil.substituteTypeParameter(type, wrapperType, 0, false);
      if (parameter != null) return parameter;
    }
    return null;
  }
}
