// Stand-in for the IDE's tree of the Maven projects imported together.
package org.jetbrains.idea.maven.project;

import org.jetbrains.idea.maven.model.MavenArtifact;

import java.util.List;

public class MavenProjectsTree {
  private final List<MavenProject> myProjects;

  public MavenProjectsTree(List<MavenProject> projects) {
    myProjects = projects;
  }

  public List<MavenProject> getProjects() {
    return myProjects;
  }

  public MavenProject findProject(MavenArtifact artifact) {
    for (MavenProject project : myProjects) {
      if (project.isArtifact(artifact)) return project;
    }
    return null;
  }
}
