// Stand-in for the IDE's artifact helpers.
package com.intellij.packaging.impl.artifacts;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ArtifactUtil {
  public static Set<Module> getModulesIncludedInArtifacts(Collection<? extends Artifact> artifacts, Project project) {
    Set<Module> modules = new LinkedHashSet<>();
    for (Artifact artifact : artifacts) {
      if (artifact instanceof HostArtifact) modules.addAll(((HostArtifact)artifact).getIncludedModules());
    }
    return modules;
  }
}
