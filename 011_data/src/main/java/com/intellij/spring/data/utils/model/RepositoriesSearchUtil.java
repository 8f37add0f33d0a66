package com.intellij.spring.data.utils.model;

import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.model.CommonSpringBean;

import java.util.List;
import java.util.Set;

/** Repositories of a module's Spring model: the stand-in host builds no Spring model, so none are found. */
public final class RepositoriesSearchUtil {
  public static List<CommonSpringBean> getAllRepositories(GlobalSearchScope scope, Module module, String repositoryClass) {
    return List.of();
  }

  public static Set<CommonSpringBean> getRepositoryInterfaceInheritors(Module module) {
    return Set.of();
  }
}
