/*
 * Helpers for recognising Spring Data repositories in PSI and reading their types, methods and
 * domain properties. hasSpringDataSupport checks that the Repository interface resolves anywhere
 * in the project. isRepository accepts interfaces that extend it or carry @RepositoryDefinition.
 * substituteRepositoryTypes then extracts the domain class and id type, getRepositoryMethods lists
 * the methods to inspect, and getProperties names the domain class's properties.
 */
package com.intellij.spring.data.commons.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.util.TypeConversionUtil;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;
import com.intellij.spring.data.commons.model.jam.SpringRepositoryDefinition;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SpringDataUtil {
  public static boolean hasSpringDataSupport(Project project) {
    // The search uses the all scope, libraries included, and a null project gives false.
    return project != null &&
           JavaPsiFacade.getInstance(project).findClass(SpringDataCommonsConstants.REPOSITORY, GlobalSearchScope.allScope(project)) != null;
  }

  public static boolean hasSpringDataSupport(Module module) {
    // Support is decided for the whole project, so any module of a project that has the library
    // counts; a null module gives false.
    return module != null && hasSpringDataSupport(module.getProject());
  }

  public static boolean isRepository(PsiClass psiClass) {
    // Only interfaces qualify. The inheritor check is deep, so an interface extending
    // CrudRepository counts as well.
    return psiClass != null && psiClass.isInterface() &&
           (InheritanceUtil.isInheritor(psiClass, true, SpringDataCommonsConstants.REPOSITORY) ||
            psiClass.hasAnnotation(SpringDataCommonsConstants.REPOSITORY_DEFINITION));
  }

  /** The domain class and the id type of a repository. */
  public static Pair<PsiClass, ? extends PsiType> substituteRepositoryTypes(PsiClass repositoryClass) {
    if (repositoryClass == null) return null;
    // An explicit @RepositoryDefinition is used in place of inherited type arguments.
    PsiAnnotation definition = repositoryClass.getAnnotation(SpringDataCommonsConstants.REPOSITORY_DEFINITION);
    if (definition != null) {
      PsiClass domainClass = SpringRepositoryDefinition.getClassValue(definition, "domainClass");
      PsiClass idClass = SpringRepositoryDefinition.getClassValue(definition, "idClass");
      // A missing domainClass makes the whole result null, while a missing idClass only leaves the
      // id type null.
      return domainClass == null ? null : Pair.create(domainClass, idClass == null ? null : PsiTypesUtil.getClassType(idClass));
    }
    // Otherwise Repository's type arguments are read as seen from this interface. For example,
    // UserRepo extends CrudRepository<User, Long> yields (User, Long).
    PsiClassType repositoryType = TypeConversionUtil.getSuperType(PsiTypesUtil.getClassType(repositoryClass), SpringDataCommonsConstants.REPOSITORY);
    // A raw Repository has no type arguments, so the result is null.
    if (repositoryType == null || repositoryType.getParameterCount() != 2) return null;
    PsiType domainType = repositoryType.getParameters()[0];
    PsiClass domainClass = domainType instanceof PsiClassType ? ((PsiClassType)domainType).resolve() : null;
    return domainClass == null ? null : Pair.create(domainClass, repositoryType.getParameters()[1]);
  }

  public static List<PsiMethod> getRepositoryMethods(PsiClass repositoryClass) {
    List<PsiMethod> result = new ArrayList<>();
    // All methods are included, inherited ones too, except those declared by java.lang.Object; a
    // method with no containing class is kept.
    for (PsiMethod method : repositoryClass.getAllMethods()) {
      PsiClass containingClass = method.getContainingClass();
      if (containingClass == null || !CommonClassNames.JAVA_LANG_OBJECT.equals(containingClass.getQualifiedName())) result.add(method);
    }
    return result;
  }

  public static Set<String> getProperties(PsiClass domainClass) {
    // Non-static fields come first, inherited ones included, followed by property names from
    // getters. The linked set keeps that order and drops repeats, so a name field with getName
    // adds name once.
    Set<String> result = new LinkedHashSet<>();
    for (PsiField field : domainClass.getAllFields()) {
      if (!field.hasModifierProperty(PsiModifier.STATIC)) result.add(field.getName());
    }
    result.addAll(PropertyUtilBase.getAllProperties(domainClass, false, true).keySet());
    return result;
  }
}
