// Stand-in for the IDE's Java EE facet.
package com.intellij.javaee.facet;

import com.intellij.openapi.module.Module;

public interface JavaeeFacet extends JavaeeFacetCommon {
  JavaeeFacet[] EMPTY_ARRAY = new JavaeeFacet[0];

  Module getModule();
}
