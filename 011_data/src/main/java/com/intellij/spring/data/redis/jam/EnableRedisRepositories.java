/*
 * Adds no members to SpringComponentScan; its constructor hands the PsiClass up and META serves as
 * this type's JAM class meta.
 */
package com.intellij.spring.data.redis.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableRedisRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableRedisRepositories> META = new JamClassMeta<>(EnableRedisRepositories.class);

  public EnableRedisRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
