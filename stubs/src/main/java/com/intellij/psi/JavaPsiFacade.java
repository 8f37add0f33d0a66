// Stand-in for the IDE's Java PSI look-up service: the stand-in host has no Java sources, so no class is found.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public class JavaPsiFacade {
  public static JavaPsiFacade getInstance(Project project) {
    return project.getService(JavaPsiFacade.class);
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    return null;
  }

  public PsiPackage findPackage(String qualifiedName) {
    return null;
  }

  public static PsiElementFactory getElementFactory(Project project) {
    return PsiElementFactory.getInstance(project);
  }

  public PsiElementFactory getElementFactory() {
    return PsiElementFactory.getInstance(myProject);
  }

  private Project myProject;

  public JavaPsiFacade() {
  }

  public JavaPsiFacade(Project project) {
    myProject = project;
  }
}
