/*
 * Adds nothing to SpringComponentScan; the constructor forwards the PsiClass and META is the JAM
 * class meta for this type.
 */
package com.intellij.spring.data.neo4j.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableNeo4jRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableNeo4jRepositories> META = new JamClassMeta<>(EnableNeo4jRepositories.class);

  public EnableNeo4jRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
