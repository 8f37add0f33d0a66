// Stand-in for the IDE's facet type: creates facets and their default configuration; registered under facetType.
package com.intellij.facet;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

/**
 * Unlike the IDE's facet type, it declares no abstract isSuitableModuleType, so subclasses need
 * not check module types.
 */
public abstract class FacetType<F extends Facet, C extends FacetConfiguration> {
  public static final ExtensionPointName<FacetType> EP_NAME = ExtensionPointName.create("com.intellij.facetType");
  private final FacetTypeId<F> myId;
  private final String myStringId;
  private final String myPresentableName;

  public FacetType(FacetTypeId<F> id, String stringId, String presentableName) {
    myId = id;
    myStringId = stringId;
    myPresentableName = presentableName;
  }

  public final FacetTypeId<F> getId() {
    return myId;
  }

  public final String getStringId() {
    return myStringId;
  }

  public String getPresentableName() {
    return myPresentableName;
  }

  public abstract C createDefaultConfiguration();

  public abstract F createFacet(Module module, String name, C configuration, Facet underlyingFacet);
}
