// Stand-in for the IDE's index of classes by short name (project service); the stand-in host indexes no sources itself.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

public class PsiShortNamesCache {
  public static PsiShortNamesCache getInstance(Project project) {
    PsiShortNamesCache cache = project.getService(PsiShortNamesCache.class);
    return cache == null ? new PsiShortNamesCache() : cache;
  }

  public String[] getAllClassNames() {
    return new String[0];
  }

  public PsiClass[] getClassesByName(String name, GlobalSearchScope scope) {
    return PsiClass.EMPTY_ARRAY;
  }

  /** The indexed classes of a scope (a host helper joining the two look-ups above). */
  public static java.util.List<PsiClass> allClasses(Project project, GlobalSearchScope scope) {
    java.util.List<PsiClass> result = new java.util.ArrayList<>();
    PsiShortNamesCache cache = getInstance(project);
    for (String name : cache.getAllClassNames()) result.addAll(java.util.List.of(cache.getClassesByName(name, scope)));
    return result;
  }
}
