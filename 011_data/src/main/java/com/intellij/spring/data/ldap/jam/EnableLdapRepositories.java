/*
 * All behaviour comes from SpringComponentScan; this subclass only passes its PsiClass up and
 * exposes META, the JAM class meta for the type.
 */
package com.intellij.spring.data.ldap.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableLdapRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableLdapRepositories> META = new JamClassMeta<>(EnableLdapRepositories.class);

  public EnableLdapRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
