// Stand-in for the IDE's EJB facet.
package com.intellij.javaee.ejb.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;

public abstract class EjbFacet extends Facet<FacetConfiguration> {
  public static final FacetTypeId<EjbFacet> ID = new FacetTypeId<>("ejb");

  protected EjbFacet(FacetType facetType, Module module, String name, FacetConfiguration configuration, Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }
}
