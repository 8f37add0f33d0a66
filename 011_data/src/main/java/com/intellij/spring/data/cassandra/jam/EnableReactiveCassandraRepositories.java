/*
 * Component scan element for reactive Cassandra repositories. META is the JAM class metadata
 * through which such elements are created for a PsiClass.
 */
package com.intellij.spring.data.cassandra.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableReactiveCassandraRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableReactiveCassandraRepositories> META = new JamClassMeta<>(EnableReactiveCassandraRepositories.class);

  public EnableReactiveCassandraRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
