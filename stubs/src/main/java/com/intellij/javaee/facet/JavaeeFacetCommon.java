// Stand-in for the IDE's common part of Java EE facets: their deployment descriptors.
package com.intellij.javaee.facet;

import com.intellij.util.descriptors.ConfigFileContainer;

public interface JavaeeFacetCommon {
  ConfigFileContainer getDescriptorsContainer();
}
