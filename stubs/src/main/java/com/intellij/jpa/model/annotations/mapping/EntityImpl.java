// Stand-in for the JPA support's entity: a class annotated with @Entity, its named queries and id class.
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiClassType;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.List;

public class EntityImpl implements JamElement, PersistentObject {
  private static final String[] PACKAGES = {"jakarta.persistence.", "javax.persistence."};

  public static final JamClassMeta<EntityImpl> ENTITY_META = new JamClassMeta<>(EntityImpl.class) {
    @Override
    public EntityImpl getJamElement(PsiClass psiClass) {
      return find(psiClass, "Entity") != null ? new EntityImpl(psiClass) : null;
    }
  };

  private final PsiClass psiClass;

  public EntityImpl(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  public PsiClass getPsiClass() {
    return psiClass;
  }

  public List<NamedQueryBaseImpl> getNamedQueries() {
    return queries("NamedQuery", "NamedQueries");
  }

  public List<NamedQueryBaseImpl> getNamedNativeQueries() {
    return queries("NamedNativeQuery", "NamedNativeQueries");
  }

  public GenericValue<PsiClass> getIdClassValue() {
    return () -> {
      PsiAnnotation idClass = find(psiClass, "IdClass");
      PsiAnnotationMemberValue value = idClass == null ? null : idClass.findAttributeValue("value");
      return value instanceof PsiClassObjectAccessExpression && ((PsiClassObjectAccessExpression)value).getOperand().getType() instanceof PsiClassType type
             ? type.resolve() : null;
    };
  }

  private List<NamedQueryBaseImpl> queries(String single, String container) {
    List<NamedQueryBaseImpl> result = new ArrayList<>();
    PsiAnnotation query = find(psiClass, single);
    if (query != null) result.add(new NamedQueryBaseImpl(query));
    PsiAnnotation queries = find(psiClass, container);
    PsiAnnotationMemberValue value = queries == null ? null : queries.findAttributeValue("value");
    PsiAnnotationMemberValue[] values = value instanceof PsiArrayInitializerMemberValue array ? array.getInitializers() : new PsiAnnotationMemberValue[]{value};
    for (PsiAnnotationMemberValue v : values) {
      if (v instanceof PsiAnnotation annotation) result.add(new NamedQueryBaseImpl(annotation));
    }
    return result;
  }

  private static PsiAnnotation find(PsiClass psiClass, String name) {
    for (String pkg : PACKAGES) {
      PsiAnnotation annotation = psiClass.getAnnotation(pkg + name);
      if (annotation != null) return annotation;
    }
    return null;
  }
}
