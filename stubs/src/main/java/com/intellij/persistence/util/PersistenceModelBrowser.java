// Stand-in for the IDE's browser of a JPA model.
package com.intellij.persistence.util;

import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.util.Query;

public class PersistenceModelBrowser {
  public Query<PersistentAttribute> queryAttributes(PersistentObject persistentObject) {
    return () -> PersistenceCommonUtil.getAttributes(persistentObject);
  }
}
