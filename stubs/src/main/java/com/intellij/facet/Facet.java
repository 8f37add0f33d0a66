// Stand-in for the IDE's facet: a typed, configured part of a module.
package com.intellij.facet;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;

public abstract class Facet<C extends FacetConfiguration> extends UserDataHolderBase implements Disposable {
  private final FacetType myFacetType;
  private final Module myModule;
  private final C myConfiguration;
  private final Facet myUnderlyingFacet;
  private String myName;

  public Facet(FacetType facetType, Module module, String name, C configuration, Facet underlyingFacet) {
    myFacetType = facetType;
    myModule = module;
    myName = name;
    myConfiguration = configuration;
    myUnderlyingFacet = underlyingFacet;
  }

  public FacetType getType() {
    return myFacetType;
  }

  public FacetTypeId getTypeId() {
    return myFacetType.getId();
  }

  public Module getModule() {
    return myModule;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public C getConfiguration() {
    return myConfiguration;
  }

  public Facet getUnderlyingFacet() {
    return myUnderlyingFacet;
  }

  public void initFacet() {
  }

  public void disposeFacet() {
  }

  @Override
  public void dispose() {
    disposeFacet();
  }

  @Override
  public String toString() {
    return myName + " (" + myModule + ")";
  }
}
