/*
 * Component scan element for Elasticsearch repositories. META is the JAM class metadata through
 * which such elements are created for a PsiClass.
 */
package com.intellij.spring.data.elasticsearch.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

public class EnableElasticsearchRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableElasticsearchRepositories> META = new JamClassMeta<>(EnableElasticsearchRepositories.class);

  public EnableElasticsearchRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
