/*
 * Base class for a module's web facets. It is keyed by ID, so getInstances can ask the module's
 * FacetManager for every facet of this kind. Subclasses supply the web roots, the source roots,
 * the root WebApp, all WebApps and the web model. WebUtil walks getWebRoots to place files in the
 * deployed layout.
 */
package com.intellij.javaee.web.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.WebModel;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;

public abstract class WebFacet extends Facet<WebFacetConfiguration> implements JavaeeFacet {
  public static final FacetTypeId<WebFacet> ID = new FacetTypeId<>("web");

  protected WebFacet(FacetType facetType, Module module, String name, WebFacetConfiguration configuration, Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
  }

  public static Collection<WebFacet> getInstances(Module module) {
    return FacetManager.getInstance(module).getFacetsByType(ID);
  }

  public abstract List<WebRoot> getWebRoots();

  public abstract List<VirtualFile> getSourceRoots();

  public abstract WebApp getRoot();

  public abstract List<WebApp> getWebApps();

  public abstract WebModel getWebModel();
}
