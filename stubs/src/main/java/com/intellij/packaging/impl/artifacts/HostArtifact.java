// Stand-in for an artifact configured in the IDE: a name, a type and the modules whose output it includes.
package com.intellij.packaging.impl.artifacts;

import com.intellij.openapi.module.Module;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.List;

public class HostArtifact implements Artifact {
  private final String myName;
  private final ArtifactType myType;
  private final List<Module> myModules;

  public HostArtifact(String name, ArtifactType type, List<Module> includedModules) {
    myName = name;
    myType = type;
    myModules = includedModules;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public ArtifactType getArtifactType() {
    return myType;
  }

  public List<Module> getIncludedModules() {
    return myModules;
  }
}
