/*
 * Finds Spring Data repository interfaces by going through every class in a scope and turns them
 * into Spring bean models. An interface annotated as a repository definition becomes a
 * SpringRepositoryDefinition, and one inheriting the requested repository type becomes a
 * SpringRepository. getRepositoryInterfaceInheritors is the module-wide, generic-Repository use of
 * getAllRepositories.
 */
package com.intellij.spring.data.utils.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;
import com.intellij.spring.data.commons.model.jam.SpringRepositoryDefinition;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.jam.stereotype.SpringRepository;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The Spring Data repositories of a module (of the scope, when no module is given), as Spring beans. */
public final class RepositoriesSearchUtil {
  public static List<CommonSpringBean> getAllRepositories(GlobalSearchScope scope, Module module, String repositoryClass) {
    // The module's project is used before the scope's; without a module and with a scope that has
    // no project the result is empty.
    Project project = module != null ? module.getProject() : scope.getProject();
    List<CommonSpringBean> result = new ArrayList<>();
    if (project == null) return result;
    for (PsiClass psiClass : PsiShortNamesCache.allClasses(project, scope)) {
      // Classes that are not interfaces are skipped; when a module is given, only interfaces in
      // that module are kept.
      if (!psiClass.isInterface() || module != null && ModuleUtilCore.findModuleForPsiElement(psiClass) != module) continue;
      // The definition annotation is checked first, so an annotated interface that also inherits
      // repositoryClass becomes a SpringRepositoryDefinition or is dropped, but is never a
      // SpringRepository.
      if (psiClass.hasAnnotation(SpringDataCommonsConstants.REPOSITORY_DEFINITION)) {
        // a repository of the generic Repository kind only
        if (SpringDataCommonsConstants.REPOSITORY.equals(repositoryClass)) result.add(new SpringRepositoryDefinition(psiClass));
      }
      else if (InheritanceUtil.isInheritor(psiClass, true, repositoryClass)) {
        // Deep inheritance counts, so an interface extending one that extends repositoryClass is
        // included.
        result.add(new SpringRepository(psiClass));
      }
    }
    return result;
  }

  public static Set<CommonSpringBean> getRepositoryInterfaceInheritors(Module module) {
    // LinkedHashSet keeps the scan order of the list.
    return new LinkedHashSet<>(getAllRepositories(GlobalSearchScope.moduleScope(module), module, SpringDataCommonsConstants.REPOSITORY));
  }
}
