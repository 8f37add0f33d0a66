// Stand-in for the IDE's PSI type utilities.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.impl.source.PsiImmediateClassType;

public final class PsiTypesUtil {
  public static PsiClassType getClassType(PsiClass psiClass) {
    PsiTypeParameter[] parameters = psiClass.getTypeParameters();
    PsiType[] args = new PsiType[parameters.length];
    for (int i = 0; i < parameters.length; i++) args[i] = new PsiImmediateClassType(parameters[i]);
    return new PsiImmediateClassType(psiClass, args);
  }

  public static PsiClass getPsiClass(PsiType type) {
    return type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
  }

  public static boolean classNameEquals(PsiType type, String qualifiedName) {
    if (!(type instanceof PsiClassType)) return false;
    String text = type.getCanonicalText();
    int lt = text.indexOf('<');
    return qualifiedName.equals(lt < 0 ? text : text.substring(0, lt));
  }
}
