// Stand-in for the IDE's property helpers: the field a simple getter returns.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;

public final class PropertyUtil {
  public static PsiField getFieldOfGetter(PsiMethod method) {
    String property = PropertyUtilBase.getPropertyName(method);
    PsiClass aClass = method.getContainingClass();
    return property == null || aClass == null ? null : aClass.findFieldByName(property, false);
  }
}
