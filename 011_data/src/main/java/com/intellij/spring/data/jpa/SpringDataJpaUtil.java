/*
 * Helpers for Spring Data JPA repository methods. They report whether a method carries @Query and
 * find which named queries of its domain entity it maps to by naming convention.
 */
package com.intellij.spring.data.jpa;

import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.jpa.model.annotations.mapping.NamedQueryBaseImpl;
import com.intellij.jpa.model.common.persistence.mapping.NamedQuery;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.spring.data.commons.util.SpringDataUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SpringDataJpaUtil {
  public static final String QUERY = "org.springframework.data.jpa.repository.Query";

  public static boolean hasQueryAnnotation(PsiMethod method) {
    return method.hasAnnotation(QUERY);
  }

  /** The JPA named queries that a repository method runs: those named {@code Entity.methodName} on its domain class. */
  public static Set<NamedQuery> getNamedQueries(PsiMethod method) {
    Set<NamedQuery> result = new LinkedHashSet<>();
    PsiClass repository = method.getContainingClass();
    // The first element of the pair is used as the domain class. An empty set comes back when the
    // method has no containing class, the types can't be resolved, or that class is not a JPA
    // entity.
    Pair<PsiClass, ? extends PsiType> types = repository == null ? null : SpringDataUtil.substituteRepositoryTypes(repository);
    if (types == null) return result;
    EntityImpl entity = EntityImpl.ENTITY_META.getJamElement(types.first);
    if (entity == null) return result;
    // Uses the simple class name: for a method findByName on entity Person, the name looked for is
    // Person.findByName.
    String name = entity.getPsiClass().getName() + "." + method.getName();
    // Named and native named queries are matched alike. The LinkedHashSet keeps them in this
    // order, named queries first.
    List<NamedQueryBaseImpl> queries = new ArrayList<>(entity.getNamedQueries());
    queries.addAll(entity.getNamedNativeQueries());
    for (NamedQueryBaseImpl query : queries) {
      if (name.equals(query.getName().getStringValue())) result.add(query);
    }
    return result;
  }
}
