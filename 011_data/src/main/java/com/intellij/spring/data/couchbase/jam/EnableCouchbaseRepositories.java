/*
 * Component scan element for Couchbase repositories. META is the JAM class metadata through which
 * such elements are created for a PsiClass.
 */
package com.intellij.spring.data.couchbase.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableCouchbaseRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableCouchbaseRepositories> META = new JamClassMeta<>(EnableCouchbaseRepositories.class);

  public EnableCouchbaseRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
