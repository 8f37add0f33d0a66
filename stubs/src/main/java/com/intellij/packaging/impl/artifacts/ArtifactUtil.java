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

  /** Visits the elements of {@code type} under {@code rootElement}, depth first, with the path of their parents. */
  @SuppressWarnings("unchecked")
  public static <E extends com.intellij.packaging.elements.PackagingElement<?>> boolean processPackagingElements(
    com.intellij.packaging.elements.PackagingElement<?> rootElement, com.intellij.packaging.elements.PackagingElementType<E> type,
    PackagingElementProcessor<? super E> processor, DefaultPackagingElementResolvingContext resolvingContext,
    boolean processSubstitutions, com.intellij.packaging.artifacts.ArtifactType artifactType) {
    // The resolving context, substitution flag and artifact type are ignored, so elements that
    // stand for other artifacts or modules are never expanded, as the IDE does when the flag is
    // true.
    return processElements(rootElement, type, processor, new java.util.ArrayList<>());
  }

  @SuppressWarnings("unchecked")
  private static <E extends com.intellij.packaging.elements.PackagingElement<?>> boolean processElements(
    com.intellij.packaging.elements.PackagingElement<?> element, com.intellij.packaging.elements.PackagingElementType<E> type,
    PackagingElementProcessor<? super E> processor, java.util.List<com.intellij.packaging.elements.CompositePackagingElement<?>> parents) {
    if (type.isOfType(element) && !processor.process((E)element, new PackagingElementPath(parents))) return false;
    if (element instanceof com.intellij.packaging.elements.CompositePackagingElement<?> composite) {
      parents.add(composite);
      for (com.intellij.packaging.elements.PackagingElement<?> child : composite.getChildren()) {
        if (!processElements(child, type, processor, parents)) return false;
      }
      parents.remove(parents.size() - 1);
    }
    return true;
  }

  public static <S> com.intellij.packaging.elements.PackagingElement<S> copyWithChildren(com.intellij.packaging.elements.PackagingElement<S> element, Project project) {
    com.intellij.packaging.elements.PackagingElement<S> copy = element.copy();
    if (element instanceof com.intellij.packaging.elements.CompositePackagingElement<?> composite) {
      for (com.intellij.packaging.elements.PackagingElement<?> child : composite.getChildren()) {
        ((com.intellij.packaging.elements.CompositePackagingElement<?>)copy).addOrFindChild(copyWithChildren(child, project));
      }
    }
    return copy;
  }
}
