/*
 * Resolves Spring Data projection interfaces to the domain entity classes they project, and maps
 * their accessor methods to domain members. getDomainProjectionClasses caches getDomainClasses
 * until the next PSI change. getDomainClasses tries the sources in order: an explicit projection
 * declaration, then @RepositoryRestResource entries naming the class, then an implicit search. The
 * implicit search looks through the module's repositories with isRepositoryUsesProjections and
 * hasProjectionMethods. getDomainProjectionMembers combines the cached domain classes with
 * findDomainAssociatedMember to find the domain members behind one projection method.
 */
package com.intellij.spring.data.commons.projection;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import com.intellij.spring.data.rest.SpringProjectionJamComponent;
import com.intellij.spring.data.rest.SpringRepositoryRestResource;
import com.intellij.spring.data.utils.model.RepositoriesSearchUtil;
import com.intellij.spring.model.BeanService;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpringDataProjectionUtil {

  /**
   * Two explicit links count: the projection declares domainClass among its domain classes, or the
   * repository's rest resource names the projection as its projection class.
   */
  public static boolean isExplicitProjectionType(@NotNull PsiClass projectionClass, @NotNull PsiClass domainClass, @NotNull PsiClass repositoryClass) {
    SpringProjectionJamComponent projectionJamComponent = SpringProjectionJamComponent.META.getJamElement(projectionClass);
    if (projectionJamComponent != null) {
      for (PsiClass psiClass : projectionJamComponent.getDomainClasses()) {
        if (psiClass.equals(domainClass)) {
          return true;
        }
      }
    }

    SpringRepositoryRestResource springRepositoryRestResource = SpringRepositoryRestResource.META.getJamElement(repositoryClass);
    if (springRepositoryRestResource != null) {
      if (projectionClass.equals(springRepositoryRestResource.getProjectionClass())) {
        return true;
      }
    }

    return false;
  }

  public static boolean hasProjectionMethods(@NotNull PsiClass projectionClass, @NotNull PsiClass domainClass) {
    Set<String> domainClassProperties = SpringDataUtil.getProperties(domainClass);

    PsiMethod[] methods = projectionClass.getMethods();
    if (methods.length == 0) {
      return false;
    }
    for (PsiMethod method : methods) {
      String propertyName = PropertyUtilBase.getPropertyName(method);
      if (propertyName == null) {
        continue;
      }

      boolean methodHasClosedProjection = domainClassProperties.contains(propertyName);
      boolean methodHasOpenProjection = AnnotationUtil.isAnnotated(method, "org.springframework.beans.factory.annotation.Value", AnnotationUtil.CHECK_HIERARCHY)
                                        || method.hasModifierProperty(PsiModifier.DEFAULT);

      if (!methodHasClosedProjection && !methodHasOpenProjection) {
        return false;
      }
    }

    return true;
  }

  @Nullable
  public static PsiMember findDomainAssociatedMember(@NotNull PsiMethod projectionMethod, @NotNull PsiClass domainClass) {
    // A projection method that is not an accessor has no associated member.
    String propertyName = PropertyUtilBase.getPropertyName(projectionMethod);
    if (propertyName == null) {
      return null;
    }

    // Only getters are collected (setters are off), keyed by property name, so a matching getter
    // wins over a field.
    Map<String, PsiMethod> properties = PropertyUtilBase.getAllProperties(domainClass, false, true);
    PsiMethod method = properties.get(propertyName);
    if (method != null) {
      return method;
    }

    // Fallback for domains without a getter: a field whose suggested property name equals the
    // projection's property.
    PsiField[] fields = domainClass.getFields();
    for (PsiField field : fields) {
      if (propertyName.equals(PropertyUtilBase.suggestPropertyName(field))) {
        return field;
      }
    }
    return null;
  }

  /**
   * Heavy operation should be used with cache
   * @param projectionClass implicit or explicit projection
   * @return domain class for implicit or explicit(based on domainClass specified by annotation or through repository)  projection
   */
  @NotNull
  public static Set<PsiClass> getDomainProjectionClasses(@NotNull PsiClass projectionClass) {
    // Results are cached on the projection class and dropped on any PSI modification count change,
    // so every call between edits returns the same set.
    return CachedValuesManager.getCachedValue(
      projectionClass,
      () -> CachedValueProvider.Result.create(getDomainClasses(projectionClass),
                                              PsiModificationTracker.MODIFICATION_COUNT));
  }

  @NotNull
  private static Set<PsiClass> getDomainClasses(@NotNull PsiClass projectionClass) {
    Set<PsiClass> classes = new HashSet<>();

    // explicit projection type declared on the projection class
    SpringProjectionJamComponent projectionJamComponent = SpringProjectionJamComponent.META.getJamElement(projectionClass);
    if (projectionJamComponent != null) {
      // An explicit declaration ends the search; the repository and implicit sources are not
      // consulted.
      return projectionJamComponent.getDomainClasses();
    }

    // explicit projection type by @RepositoryRestResource
    GlobalSearchScope searchScope = projectionClass.getResolveScope();
    Project project = projectionClass.getProject();
    List<SpringRepositoryRestResource> jamGroups = JamService.getJamService(project).getJamClassElements(
      SpringRepositoryRestResource.JAM_KEY, "org.springframework.data.rest.core.annotation.RepositoryRestResource", searchScope);

    for (SpringRepositoryRestResource jamGroup : jamGroups) {
      if (projectionClass.equals(jamGroup.getProjectionClass())) {
        // Repositories whose domain class cannot be resolved add nothing.
        ContainerUtil.addIfNotNull(classes, SpringDataProjectionUtil.getDomainClass(jamGroup.getPsiElement()));
      }
    }

    // Any rest-resource match skips the implicit search entirely.
    if (!classes.isEmpty()) {
      return Set.copyOf(classes);
    }

    // implicit
    Module module = ModuleUtilCore.findModuleForPsiElement(projectionClass);
    Set<SpringBeanPointer<?>> repositories = getRepositories(module, searchScope);

    for (SpringBeanPointer<? extends CommonSpringBean> repository : repositories) {
      PsiClass beanClass = repository.getBeanClass();
      if (beanClass != null) {
        PsiClass domainClass = getDomainClass(beanClass);
        // A class is never treated as a projection of itself.
        if (domainClass != null && !projectionClass.equals(domainClass)) {
          if (isRepositoryUsesProjections(beanClass, projectionClass)) {
            // All three tests must pass: a resolved domain class, a repository method returning
            // the projection, and projection methods matching that domain.
            if (hasProjectionMethods(projectionClass, domainClass)) {
              classes.add(domainClass);
            }
          }
        }
      }
    }
    // The result is an unmodifiable copy, the same as the rest-resource path.
    return Set.copyOf(classes);
  }

  /**
   * Checks whether any repository method returns the projection class, directly or as a type parameter
   * @param repositoryBeanClass repository class
   * @param projectionClass projection class
   * @return true if method return types uses in generic projectionClass
   */
  public static boolean isRepositoryUsesProjections(@NotNull PsiClass repositoryBeanClass, @NotNull PsiClass projectionClass) {
    List<PsiMethod> methods = SpringDataUtil.getRepositoryMethods(repositoryBeanClass);

    for (PsiMethod method : methods) {
      if (isRepositoryUsesProjections(projectionClass, method)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Three shapes match: the projection type itself, an Iterable of it, or the first type argument
   * of one of the substituted parameter types. For example, List<UserView> matches UserView
   * through the Iterable check.
   */
  public static boolean isRepositoryUsesProjections(@NotNull PsiClass projectionClass, @NotNull PsiMethod method) {
    PsiType returnType = method.getReturnType();

    // Methods without a return type, such as constructors, never match.
    if (returnType == null) return false;

    PsiClassType projectionType = PsiTypesUtil.getClassType(projectionClass);


    if (returnType.equals(projectionType)) return true;

    if (projectionType.equals(PsiUtil.extractIterableTypeParameter(returnType, false))) return true; // Iterable

    for (String paramType : SpringDataCommonsConstants.SUBSTITUTED_PARAM_TYPES) {
      PsiClassType returnTypeParam = PsiUtil.substituteTypeParameter(returnType, paramType, 0, false);
      if (projectionType.equals(returnTypeParam)) {
        return true;
      }
    }

    return false;
  }

  @NotNull
  public static Set<SpringBeanPointer<?>> getRepositories(@Nullable Module module, @NotNull GlobalSearchScope scope) {
    // Without a module no repository search runs.
    if (module == null) {
      return Collections.emptySet();
    }

    // Repositories are found within the given scope for the module and turned into bean pointers
    // so their bean classes can be read.
    List<CommonSpringBean> repositories = RepositoriesSearchUtil.getAllRepositories(scope, module, "org.springframework.data.repository.Repository");
    return BeanService.getInstance().mapSpringBeans(repositories);
  }

  @Nullable
  public static PsiClass getDomainClass(@NotNull PsiClass repositoryClass) {
    Pair<PsiClass, ? extends PsiType> substitution = SpringDataUtil.substituteRepositoryTypes(repositoryClass);
    // The domain class is the first part of the resolved repository type arguments, or null when
    // they cannot be resolved.
    return substitution != null ? substitution.first : null;
  }

  @NotNull
  public static Set<PsiMember> getDomainProjectionMembers(@NotNull PsiMethod projectionMethod) {
    Set<PsiMember> set = new HashSet<>();
    PsiClass containingClass = projectionMethod.getContainingClass();
    // Only interface projections are resolved; methods of other classes give an empty set.
    if (containingClass != null && containingClass.isInterface()) {
      for (PsiClass domainProjectionClass : getDomainProjectionClasses(containingClass)) {
        // Each domain class adds at most one member, and unresolved members are skipped.
        ContainerUtil.addIfNotNull(set, SpringDataProjectionUtil.findDomainAssociatedMember(projectionMethod, domainProjectionClass));
      }
    }
    return set;
  }
}
