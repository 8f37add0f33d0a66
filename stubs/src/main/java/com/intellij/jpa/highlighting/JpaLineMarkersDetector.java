// Stand-in for the JPA support's detection of entity classes for gutter markers.
package com.intellij.jpa.highlighting;

import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.persistence.roles.PersistenceClassRole;
import org.jetbrains.uast.UClass;

public final class JpaLineMarkersDetector {
  public interface MarkerEntityClass {
  }

  public static final class AnnotatedMarkerEntityClass implements MarkerEntityClass {
  }

  public static final class RoleMarkerEntityClass implements MarkerEntityClass {
    private final PersistenceClassRole[] roles;

    public RoleMarkerEntityClass(PersistenceClassRole[] roles) {
      this.roles = roles;
    }

    public PersistenceClassRole[] getRoles() {
      return roles;
    }
  }

  /** Annotated entities only: the stand-in host has no persistence units that give classes roles. */
  public static MarkerEntityClass getMarkerEntityClass(UClass uClass) {
    return EntityImpl.ENTITY_META.getJamElement(uClass.getJavaPsi()) != null ? new AnnotatedMarkerEntityClass() : null;
  }
}
