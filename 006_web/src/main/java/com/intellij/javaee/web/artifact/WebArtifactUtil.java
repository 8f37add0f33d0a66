/*
 * Singleton that supplies the artifact types for exploded and archived web applications. Each type
 * is created once as an anonymous ArtifactType subclass and shared by every caller.
 */
package com.intellij.javaee.web.artifact;

import com.intellij.packaging.artifacts.ArtifactType;

public class WebArtifactUtil {
  private static final WebArtifactUtil INSTANCE = new WebArtifactUtil();
  private static final ArtifactType EXPLODED_WAR = new ArtifactType("exploded-war", "Web Application: Exploded") {};
  private static final ArtifactType WAR = new ArtifactType("war", "Web Application: Archive") {};

  public static WebArtifactUtil getInstance() {
    return INSTANCE;
  }

  public ArtifactType getExplodedWarArtifactType() {
    return EXPLODED_WAR;
  }

  public ArtifactType getWarArtifactType() {
    return WAR;
  }
}
