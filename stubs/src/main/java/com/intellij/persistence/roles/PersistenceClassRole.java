// Stand-in for the IDE's role of a class in a JPA model (entity, embeddable).
package com.intellij.persistence.roles;

import com.intellij.persistence.model.PersistentObject;

public interface PersistenceClassRole {
  PersistenceClassRole[] EMPTY_ARRAY = new PersistenceClassRole[0];

  PersistenceClassRoleEnum getType();

  PersistentObject getPersistentObject();
}
