// Stand-in for the IDE's Java EE application (EAR) facet type.
package com.intellij.javaee.application.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.openapi.module.Module;

public class JavaeeApplicationFacetType extends JavaeeFacetType<Facet<FacetConfiguration>, FacetConfiguration> {
  public static final FacetTypeId<Facet<FacetConfiguration>> ID = new FacetTypeId<>("javaeeApplication");
  private static final JavaeeApplicationFacetType INSTANCE = new JavaeeApplicationFacetType();

  private JavaeeApplicationFacetType() {
    super(ID, "javaeeApplication", "JavaEE Application");
  }

  public static JavaeeApplicationFacetType getInstance() {
    return INSTANCE;
  }

  /**
   * This and createFacet give null here, unlike the IDE's type, which creates them.
   */
  @Override
  public FacetConfiguration createDefaultConfiguration() {
    return null;
  }

  @Override
  public Facet<FacetConfiguration> createFacet(Module module, String name, FacetConfiguration configuration, Facet underlyingFacet) {
    return null;
  }
}
