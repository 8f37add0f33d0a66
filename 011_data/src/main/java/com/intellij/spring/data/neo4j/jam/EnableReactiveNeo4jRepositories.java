/*
 * Behaves exactly as SpringComponentScan: the constructor forwards its PsiClass and META is this
 * type's JAM class meta, with no members added.
 */
package com.intellij.spring.data.neo4j.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableReactiveNeo4jRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableReactiveNeo4jRepositories> META = new JamClassMeta<>(EnableReactiveNeo4jRepositories.class);

  public EnableReactiveNeo4jRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
