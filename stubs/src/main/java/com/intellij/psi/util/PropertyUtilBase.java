// Stand-in for the IDE's bean property utilities.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiTypes;

import java.beans.Introspector;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PropertyUtilBase {
  public static String getPropertyName(PsiMethod method) {
    String name = method.getName();
    int count = method.getParameterList().getParametersCount();
    if (count == 0 && !PsiTypes.voidType().equals(method.getReturnType())) {
      if (name.startsWith("get") && name.length() > 3) return Introspector.decapitalize(name.substring(3));
      if (name.startsWith("is") && name.length() > 2 && PsiTypes.booleanType().equals(method.getReturnType())) return Introspector.decapitalize(name.substring(2));
    }
    if (count == 1 && name.startsWith("set") && name.length() > 3) return Introspector.decapitalize(name.substring(3));
    return null;
  }

  public static boolean isSimplePropertyGetter(PsiMethod method) {
    String name = getPropertyName(method);
    return name != null && method.getParameterList().getParametersCount() == 0;
  }

  public static Map<String, PsiMethod> getAllProperties(PsiClass psiClass, boolean acceptSetters, boolean acceptGetters) {
    Map<String, PsiMethod> result = new LinkedHashMap<>();
    for (PsiMethod method : psiClass.getAllMethods()) {
      String name = getPropertyName(method);
      if (name == null) continue;
      boolean getter = method.getParameterList().getParametersCount() == 0;
      if (getter ? acceptGetters : acceptSetters) result.putIfAbsent(name, method);
    }
    return result;
  }

  public static String suggestPropertyName(PsiField field) {
    // Returns the field name unchanged; the IDE strips code-style prefixes, so myName could give
    // name.
    return field.getName();
  }

  public static PsiField findPropertyField(PsiClass aClass, String propertyName, boolean isStatic) {
    for (PsiField field : aClass.getAllFields()) {
      // Names match ignoring case here, where the IDE matches each field's suggested property name
      // exactly.
      if (field.getName().equalsIgnoreCase(propertyName) && field.hasModifierProperty("static") == isStatic) return field;
    }
    return null;
  }
}
