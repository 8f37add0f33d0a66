// Stand-in for the IDE's node of a project-view-like tree: a value, its project and its presentation.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;

import java.util.Collection;

public abstract class AbstractTreeNode<T> {
  private final Project myProject;
  private final T myValue;

  protected AbstractTreeNode(Project project, T value) {
    myProject = project;
    myValue = value;
  }

  public abstract Collection<? extends AbstractTreeNode<?>> getChildren();

  protected abstract void update(PresentationData presentation);

  public final PresentationData getPresentation() {
    // Fills a new presentation on each call, while the IDE's node keeps and reuses one.
    PresentationData presentation = new PresentationData();
    update(presentation);
    return presentation;
  }

  public Project getProject() {
    return myProject;
  }

  public T getValue() {
    return myValue;
  }
}
