/*
 * A JAM class element that reuses its superclass's component-scan model; META registers it for
 * classes through JamClassMeta.
 */
package com.intellij.spring.data.jdbc.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableJdbcRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableJdbcRepositories> META = new JamClassMeta<>(EnableJdbcRepositories.class);

  public EnableJdbcRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
