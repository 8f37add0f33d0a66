// Stand-in for the IDE's facet manager of a module: facets are created by their type, initialized and kept.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FacetManager {
  private static final Map<Module, FacetManager> ourManagers = new WeakHashMap<>();
  private final Module myModule;
  private final List<Facet> myFacets = new ArrayList<>();

  protected FacetManager(Module module) {
    myModule = module;
  }

  /**
   * One manager per module, kept in this stub's static weak map; the IDE instead gets it as a
   * module service.
   */
  public static synchronized FacetManager getInstance(Module module) {
    return ourManagers.computeIfAbsent(module, FacetManager::new);
  }

  public synchronized Facet[] getAllFacets() {
    return myFacets.toArray(new Facet[0]);
  }

  @SuppressWarnings("unchecked")
  public synchronized <F extends Facet> Collection<F> getFacetsByType(FacetTypeId<F> typeId) {
    List<F> result = new ArrayList<>();
    for (Facet facet : myFacets) {
      if (facet.getTypeId() == typeId) result.add((F)facet);
    }
    return result;
  }

  public <F extends Facet> F getFacetByType(FacetTypeId<F> typeId) {
    Collection<F> facets = getFacetsByType(typeId);
    return facets.isEmpty() ? null : facets.iterator().next();
  }

  public <F extends Facet, C extends FacetConfiguration> F addFacet(FacetType<F, C> type, String name, Facet underlying) {
    F facet = type.createFacet(myModule, name, type.createDefaultConfiguration(), underlying);
    synchronized (this) {
      myFacets.add(facet);
    }
    facet.initFacet();
    return facet;
  }
}
