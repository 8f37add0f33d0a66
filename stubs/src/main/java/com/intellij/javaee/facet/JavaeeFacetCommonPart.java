// Stand-in for the IDE's shared implementation part of Java EE facets.
package com.intellij.javaee.facet;

import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.descriptors.ConfigFileContainer;

import java.util.Collection;

public interface JavaeeFacetCommonPart {
  ConfigFileContainer getDescriptorsContainer();

  ModificationTracker getModificationTracker();

  Collection<VirtualFile> getDescriptors();
}
