// Stand-in for the IDE's artifact compile scopes: the artifacts to build are kept on the scope.
package com.intellij.packaging.impl.compiler;

import com.intellij.compiler.impl.ProjectCompileScope;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.packaging.artifacts.Artifact;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Artifacts included by the chosen ones are never added, and the flag for them is ignored, unlike
 * the IDE.
 */
public class ArtifactCompileScope {
  private static final Key<Artifact[]> ARTIFACTS_KEY = Key.create("artifacts");

  public static CompileScope createArtifactsScope(Project project, Collection<? extends Artifact> artifacts) {
    CompileScope scope = new ProjectCompileScope(project);
    scope.putUserData(ARTIFACTS_KEY, artifacts.toArray(new Artifact[0]));
    return scope;
  }

  public static Set<Artifact> getArtifactsToBuild(Project project, CompileScope compileScope, boolean addIncludedArtifactsWithOutputPathsOnly) {
    Artifact[] artifacts = compileScope.getUserData(ARTIFACTS_KEY);
    return artifacts == null ? new LinkedHashSet<>() : new LinkedHashSet<>(Arrays.asList(artifacts));
  }
}
