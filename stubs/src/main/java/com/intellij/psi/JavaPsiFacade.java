// Stand-in for the IDE's Java PSI look-up service: classes and packages of the classes added to the project.
package com.intellij.psi;

import com.intellij.openapi.project.HostProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.HostPsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

public class JavaPsiFacade {
  public static JavaPsiFacade getInstance(Project project) {
    return project.getService(JavaPsiFacade.class);
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    return myProject instanceof HostProject project ? project.findClass(qualifiedName) : null;
  }

  public PsiPackage findPackage(String qualifiedName) {
    if (!(myProject instanceof HostProject project)) return null;
    for (PsiClass psiClass : project.getClasses()) {
      if (psiClass.getQualifiedName().startsWith(qualifiedName + ".")) return new HostPsiPackage(project, qualifiedName);
    }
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
