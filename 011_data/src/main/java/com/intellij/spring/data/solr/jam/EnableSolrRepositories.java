package com.intellij.spring.data.solr.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

/**
 * Its members are only a pass-through constructor and META, the JAM class meta; everything else
 * comes from SpringComponentScan.
 */
public class EnableSolrRepositories extends SpringComponentScan {
  public static final JamClassMeta<EnableSolrRepositories> META = new JamClassMeta<>(EnableSolrRepositories.class);

  public EnableSolrRepositories(PsiClass psiClass) {
    super(psiClass);
  }
}
