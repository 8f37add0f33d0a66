// Stand-in for the IDE's Java EE artifact types (EAR, EJB).
package com.intellij.javaee.artifact;

import com.intellij.packaging.artifacts.ArtifactType;

public class JavaeeArtifactUtil {
  private static final JavaeeArtifactUtil INSTANCE = new JavaeeArtifactUtil();
  private static final ArtifactType EXPLODED_EAR = new ArtifactType("exploded-ear", "JavaEE Application: Exploded") {};
  private static final ArtifactType EAR = new ArtifactType("ear", "JavaEE Application: Archive") {};
  private static final ArtifactType EXPLODED_EJB = new ArtifactType("exploded-ejb", "EJB Application: Exploded") {};

  public static JavaeeArtifactUtil getInstance() {
    return INSTANCE;
  }

  public ArtifactType getExplodedEarArtifactType() {
    return EXPLODED_EAR;
  }

  public ArtifactType getEarArtifactType() {
    return EAR;
  }

  public ArtifactType getExplodedEjbArtifactType() {
    return EXPLODED_EJB;
  }
}
