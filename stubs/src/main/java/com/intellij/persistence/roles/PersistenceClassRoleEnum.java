// Stand-in for the IDE's kinds of JPA class roles.
package com.intellij.persistence.roles;

public enum PersistenceClassRoleEnum {
  ENTITY, EMBEDDABLE
}
