/*
 * Adds no behaviour to SpringComponentScan; the constructor passes the PsiClass up unchanged, and
 * META is this type's JAM class meta.
 */
package com.intellij.spring.data.keyValue.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableMapRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableMapRepositories> META = new JamClassMeta<>(EnableMapRepositories.class);

  public EnableMapRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
