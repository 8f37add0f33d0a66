// Stand-in for the IDE's JPA helpers.
package com.intellij.jpa.util;

import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTypesUtil;

public final class JpaUtil {
  public static boolean isPersistentObject(PsiType type, PersistenceClassRoleEnum roleType) {
    PsiClass psiClass = PsiTypesUtil.getPsiClass(type);
    if (psiClass == null) return false;
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      if (role.getType() == roleType) return true;
    }
    return false;
  }
}
