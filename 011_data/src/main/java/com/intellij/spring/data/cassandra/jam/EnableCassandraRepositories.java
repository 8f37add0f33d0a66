/*
 * Component scan element for Cassandra repositories. META is the JAM class metadata through which
 * such elements are created for a PsiClass.
 */
package com.intellij.spring.data.cassandra.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableCassandraRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableCassandraRepositories> META = new JamClassMeta<>(EnableCassandraRepositories.class);

  public EnableCassandraRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
