// Stand-in for the IDE's Maven manifest builder: the Class-Path entry that a project's packaging plugin writes
// (its compile and runtime jar dependencies, after the configured archive.manifest.classpathPrefix).
package org.jetbrains.idea.maven.utils;

import org.jetbrains.idea.maven.model.MavenArtifact;
import org.jetbrains.idea.maven.model.MavenPlugin;
import org.jetbrains.idea.maven.project.MavenProject;

import java.util.ArrayList;
import java.util.List;

public final class ManifestBuilder {
  public static String getClasspath(MavenProject project) {
    MavenPlugin plugin = project.findPlugin("org.apache.maven.plugins", "maven-" + project.getPackaging() + "-plugin");
    String prefix = MavenJDOMUtil.findChildValueByPath(plugin == null ? null : plugin.getConfigurationElement(), "archive.manifest.classpathPrefix", "");
    if (!prefix.isEmpty() && !prefix.endsWith("/")) prefix += "/";
    List<String> entries = new ArrayList<>();
    for (MavenArtifact artifact : project.getDependencies()) {
      String scope = artifact.getScope();
      if (!"jar".equals(artifact.getType()) || !(scope == null || scope.equals("compile") || scope.equals("runtime"))) continue;
      String classifier = artifact.getClassifier() == null ? "" : "-" + artifact.getClassifier();
      entries.add(prefix + artifact.getArtifactId() + "-" + artifact.getVersion() + classifier + "." + artifact.getExtension());
    }
    return String.join(" ", entries);
  }
}
