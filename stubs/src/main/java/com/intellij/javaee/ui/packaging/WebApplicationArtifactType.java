// Stand-in for the IDE's base of web application (WAR) artifact types.
package com.intellij.javaee.ui.packaging;

import com.intellij.packaging.artifacts.ArtifactType;

public abstract class WebApplicationArtifactType extends ArtifactType {
  protected WebApplicationArtifactType(String id, String title) {
    super(id, title);
  }
}
