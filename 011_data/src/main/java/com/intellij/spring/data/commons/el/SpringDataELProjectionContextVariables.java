/*
 * Supplies a "target" variable to Spring EL expressions written inside a @Value annotation on a
 * method of a projection class. getContextVariables walks from the expression up to the
 * annotation, method and class, then finds the domain classes: from the class's own projection
 * declaration if it has one, otherwise from the cached projection lookup in
 * SpringDataProjectionUtil. addTargetVariable makes the variable only when exactly one domain
 * class is found, and types it as that class.
 */
package com.intellij.spring.data.commons.el;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.light.DefiniteLightVariable;
import com.intellij.spring.data.commons.projection.SpringDataProjectionUtil;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import com.intellij.spring.data.rest.SpringProjectionJamComponent;
import com.intellij.spring.el.contextProviders.SpringElContextsExtension;
import com.intellij.util.SmartList;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

final class SpringDataELProjectionContextVariables extends SpringElContextsExtension {

  @Override
  public @NotNull Collection<? extends PsiVariable> getContextVariables(@NotNull PsiElement context) {
    // The host element of the EL fragment is the starting point; with no host there is nothing to
    // walk up from.
    PsiElement leaf = context.getContext();
    if (leaf == null) return Collections.emptyList();

    // The search is not strict, so it also matches the host itself when the host is the
    // annotation.
    UAnnotation top = UastContextKt.getUastParentOfType(leaf, UAnnotation.class, false);
    if (top == null) return Collections.emptyList();

    // Projects without Spring Data support get no variable, even inside a matching @Value.
    if (!SpringDataUtil.hasSpringDataSupport(context.getProject())) return Collections.emptyList();

    String annoFqn = top.getQualifiedName();
    if (!"org.springframework.beans.factory.annotation.Value".equals(annoFqn)) return Collections.emptyList();

    // The annotation must sit on a method; @Value on a field or class gets no variable.
    UMethod umethod = UastUtils.getParentOfType(top, UMethod.class);
    if (umethod == null) return Collections.emptyList();

    UClass uclass = UastUtils.getParentOfType(umethod, UClass.class);
    if (uclass == null) return Collections.emptyList();

    Collection<PsiVariable> collection = new SmartList<>();
    PsiClass projectionClass = uclass.getJavaPsi();
    // An explicit projection declaration on the class wins; the cached lookup is used only when
    // there is none.
    SpringProjectionJamComponent projection = SpringProjectionJamComponent.META.getJamElement(projectionClass);
    if (projection != null) {
      addExplicitTargetVariable(context, collection, projection);
    } else {
      addTargetVariable(context, collection, SpringDataProjectionUtil.getDomainProjectionClasses(projectionClass));
    }
    return collection;
  }

  public void addExplicitTargetVariable(@NotNull PsiElement context, Collection<PsiVariable> collection, SpringProjectionJamComponent projection) {
    addTargetVariable(context, collection, projection.getDomainClasses());
  }

  public void addTargetVariable(@NotNull PsiElement context, Collection<PsiVariable> collection, Set<PsiClass> domainClasses) {
    // With no domain class, or with two or more, no single type fits, so nothing is added. For
    // example, {User} gives one "target" of type User, while {User, Order} gives none.
    if (domainClasses.size() == 1) {
      PsiClass domainClass = domainClasses.iterator().next();
      PsiElementFactory factory = JavaPsiFacade.getElementFactory(context.getProject());
      PsiType type = factory.createType(domainClass);
      collection.add(new DefiniteLightVariable("target", type, domainClass));
    }
  }
}
