// Stand-in for the IDE's JPA class name constants (javax and jakarta forms).
package com.intellij.jpa.model.common.persistence;

public interface JpaAnnotationConstants {
  ClassName ENTITY_MANAGER_CLASS = new ClassName("javax.persistence.EntityManager", "jakarta.persistence.EntityManager");

  record ClassName(String javax, String jakarta) {
  }
}
