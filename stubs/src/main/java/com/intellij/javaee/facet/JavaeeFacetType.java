// Stand-in for the IDE's Java EE facet type.
package com.intellij.javaee.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;

public abstract class JavaeeFacetType<F extends Facet, C extends FacetConfiguration> extends FacetType<F, C> {
  protected JavaeeFacetType(FacetTypeId<F> id, String stringId, String presentableName) {
    super(id, stringId, presentableName);
  }
}
