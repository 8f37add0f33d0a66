/*
 * A plain SpringComponentScan subtype; it forwards the PsiClass to the parent and exposes META as
 * the JAM class meta for itself.
 */
package com.intellij.spring.data.r2dbc.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableR2dbcRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableR2dbcRepositories> META = new JamClassMeta<>(EnableR2dbcRepositories.class);

  public EnableR2dbcRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
