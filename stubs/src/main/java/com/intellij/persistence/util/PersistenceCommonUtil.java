// Stand-in for the IDE's JPA model look-ups: a class's roles come from its @Entity/@Embeddable annotation,
// its attributes from its fields that are not @Transient.
package com.intellij.persistence.util;

import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.List;

public final class PersistenceCommonUtil {
  public static PersistenceClassRole[] getPersistenceRoles(PsiClass psiClass) {
    PersistenceClassRoleEnum type = hasJpaAnnotation(psiClass, "Entity") ? PersistenceClassRoleEnum.ENTITY
                                    : hasJpaAnnotation(psiClass, "Embeddable") ? PersistenceClassRoleEnum.EMBEDDABLE : null;
    if (type == null) return PersistenceClassRole.EMPTY_ARRAY;
    HostPersistentObject object = new HostPersistentObject(psiClass);
    return new PersistenceClassRole[]{new PersistenceClassRole() {
      @Override
      public PersistenceClassRoleEnum getType() {
        return type;
      }

      @Override
      public PersistentObject getPersistentObject() {
        return object;
      }
    }};
  }

  static List<PersistentAttribute> getAttributes(PersistentObject object) {
    List<PersistentAttribute> result = new ArrayList<>();
    if (!(object instanceof HostPersistentObject)) return result;
    for (PsiField field : ((HostPersistentObject)object).psiClass.getAllFields()) {
      // Unlike JPA, this keeps static fields, fields with the transient modifier and those of
      // non-mapped superclasses.
      if (hasJpaAnnotation(field, "Transient")) continue;
      result.add(new PersistentAttribute() {
        @Override
        public GenericValue<String> getName() {
          return field::getName;
        }

        @Override
        public PsiType getPsiType() {
          return field.getType();
        }
      });
    }
    return result;
  }

  private static boolean hasJpaAnnotation(com.intellij.psi.PsiModifierListOwner owner, String name) {
    return owner.hasAnnotation("jakarta.persistence." + name) || owner.hasAnnotation("javax.persistence." + name);
  }

  private record HostPersistentObject(PsiClass psiClass) implements PersistentObject {
  }
}
