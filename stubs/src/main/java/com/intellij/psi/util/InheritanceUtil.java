// Stand-in for the IDE's inheritance utilities: walks the super types of the stand-in PSI classes.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

import java.util.HashSet;
import java.util.Set;

public final class InheritanceUtil {
  public static boolean isInheritor(PsiClass candidateClass, String baseClassName) {
    return isInheritor(candidateClass, false, baseClassName);
  }

  public static boolean isInheritor(PsiClass candidateClass, boolean strict, String baseClassName) {
    if (candidateClass == null || baseClassName == null) return false;
    if (!strict && baseClassName.equals(candidateClass.getQualifiedName())) return true;
    return inherits(candidateClass, baseClassName, new HashSet<>());
  }

  public static boolean isInheritor(PsiType type, String baseClassName) {
    return type instanceof PsiClassType && isInheritor(((PsiClassType)type).resolve(), baseClassName);
  }

  public static boolean isInheritorOrSelf(PsiClass candidateClass, PsiClass baseClass, boolean checkDeep) {
    if (candidateClass == null || baseClass == null) return false;
    return candidateClass.equals(baseClass) || candidateClass.isInheritor(baseClass, checkDeep);
  }

  private static boolean inherits(PsiClass aClass, String baseClassName, Set<PsiClass> visited) {
    if (!visited.add(aClass)) return false;
    for (PsiClassType superType : aClass.getSuperTypes()) {
      PsiClass superClass = superType.resolve();
      if (baseClassName.equals(superClass == null ? superType.getCanonicalText().replaceAll("<.*", "") : superClass.getQualifiedName())) return true;
      if (superClass != null && inherits(superClass, baseClassName, visited)) return true;
    }
    return false;
  }
}
