// Stand-in for the IDE's index of classes by short name (project service): the classes added to the project.
package com.intellij.psi.search;

import com.intellij.openapi.project.HostProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

public class PsiShortNamesCache {
  private final Project myProject;

  public PsiShortNamesCache() {
    this(null);
  }

  public PsiShortNamesCache(Project project) {
    myProject = project;
  }

  private java.util.List<PsiClass> classes() {
    return myProject instanceof HostProject project ? project.getClasses() : java.util.List.of();
  }

  public static PsiShortNamesCache getInstance(Project project) {
    PsiShortNamesCache cache = project.getService(PsiShortNamesCache.class);
    return cache == null ? new PsiShortNamesCache() : cache;
  }

  public String[] getAllClassNames() {
    return classes().stream().map(PsiClass::getName).distinct().toArray(String[]::new);
  }

  public PsiClass[] getClassesByName(String name, GlobalSearchScope scope) {
    return classes().stream().filter(c -> c.getName().equals(name) && c.getContainingFile() != null && scope.contains(c.getContainingFile().getVirtualFile()))
      .toArray(PsiClass[]::new);
  }

  /** The indexed classes of a scope (a host helper joining the two look-ups above). */
  public static java.util.List<PsiClass> allClasses(Project project, GlobalSearchScope scope) {
    java.util.List<PsiClass> result = new java.util.ArrayList<>();
    PsiShortNamesCache cache = getInstance(project);
    for (String name : cache.getAllClassNames()) result.addAll(java.util.List.of(cache.getClassesByName(name, scope)));
    return result;
  }
}
