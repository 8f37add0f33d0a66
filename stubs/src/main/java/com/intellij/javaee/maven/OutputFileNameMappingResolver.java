// Stand-in for the IDE's resolver of the file names that Maven's packaging plugins give to bundled artifacts.
package com.intellij.javaee.maven;

import org.jetbrains.idea.maven.model.MavenArtifact;

public final class OutputFileNameMappingResolver {
  public static String resolveOutputFileNameMapping(String mapping, MavenArtifact artifact) {
    String classifier = artifact.getClassifier() == null ? "" : artifact.getClassifier();
    return mapping.replace("@{groupId}@", artifact.getGroupId())
      .replace("@{artifactId}@", artifact.getArtifactId())
      .replace("@{version}@", artifact.getVersion())
      .replace("@{baseVersion}@", artifact.getBaseVersion())
      .replace("@{classifier}@", classifier)
      .replace("@{dashClassifier}@", classifier.isEmpty() ? "" : "-" + classifier)
      .replace("@{dashClassifier?}@", classifier.isEmpty() ? "" : "-" + classifier)
      .replace("@{extension}@", artifact.getExtension());
  }

  /** maven-ear-plugin 2.x: "standard" (artifactId-version), "full" (groupId-artifactId-version), "no-version". */
  public static String resolveLegacyFileNameMapping(String fileNameMapping, MavenArtifact artifact, boolean withConflict) {
    String mapping = withConflict || "full".equals(fileNameMapping) ? "@{groupId}@-@{artifactId}@-@{version}@@{dashClassifier?}@.@{extension}@"
                     : "no-version".equals(fileNameMapping) ? "@{artifactId}@@{dashClassifier?}@.@{extension}@"
                     : "@{artifactId}@-@{version}@@{dashClassifier?}@.@{extension}@";
    return resolveOutputFileNameMapping(mapping, artifact);
  }
}
