/*
 * Defines the web facet type, whose descriptors are described by the web.xml metadata alone.
 * Default configurations and getDescriptorsMetaDataProvider share the one provider held in a
 * field. createFacet wraps the given configuration in a WebFacetImpl, and getInstance looks the
 * type up among the registered facet type extensions.
 */
package com.intellij.javaee.web.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.javaee.DeploymentDescriptorsConstants;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.descriptors.ConfigFileMetaDataProvider;

// The web facet type, registered under facetType; it creates WebFacetImpl facets.
public class WebFacetType extends JavaeeFacetType<WebFacet, WebFacetConfiguration> {
  /**
   * Each call of the provider builds a new one-element array.
   */
  private final ConfigFileMetaDataProvider myMetaDataProvider = () -> new ConfigFileMetaData[]{DeploymentDescriptorsConstants.WEB_XML_META_DATA};

  public WebFacetType() {
    super(WebFacet.ID, "web", "Web");
  }

  public static WebFacetType getInstance() {
    // Returns the first registered WebFacetType, or null when there is none.
    for (FacetType type : FacetType.EP_NAME.getExtensionList()) {
      if (type instanceof WebFacetType) return (WebFacetType)type;
    }
    return null;
  }

  public ConfigFileMetaDataProvider getDescriptorsMetaDataProvider() {
    return myMetaDataProvider;
  }

  @Override
  public WebFacetConfiguration createDefaultConfiguration() {
    return new WebFacetConfiguration(myMetaDataProvider);
  }

  @Override
  public WebFacet createFacet(Module module, String name, WebFacetConfiguration configuration, Facet underlyingFacet) {
    return new WebFacetImpl(this, module, name, configuration, underlyingFacet);
  }
}
