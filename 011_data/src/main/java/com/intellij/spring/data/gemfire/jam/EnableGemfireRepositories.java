/*
 * Component scan element for Gemfire repositories. META is the JAM class metadata through which
 * such elements are created for a PsiClass.
 */
package com.intellij.spring.data.gemfire.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableGemfireRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableGemfireRepositories> META = new JamClassMeta<>(EnableGemfireRepositories.class);

  public EnableGemfireRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
