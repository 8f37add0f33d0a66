/*
 * Holds a web facet's settings in memory and moves them to and from a JDOM element. The descriptor
 * set is built once from the metadata provider, and the web root and source root lists are final
 * fields that the setters and readExternal refill in place. Callers holding a list returned by a
 * getter therefore see every later change. writeExternal appends descriptors, webroots and
 * sourceRoots children under the same names readExternal looks for.
 */
package com.intellij.javaee.web.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.util.descriptors.ConfigFileInfoSet;
import com.intellij.util.descriptors.ConfigFileMetaDataProvider;
import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

// The web facet's settings: descriptors, web roots and web source roots, kept as JDOM elements.
public class WebFacetConfiguration implements FacetConfiguration {
  private final ConfigFileInfoSet myDescriptors;
  private final List<WebRootData> myWebRoots = new ArrayList<>();
  private final List<String> mySourceRoots = new ArrayList<>();

  public WebFacetConfiguration(ConfigFileMetaDataProvider metaDataProvider) {
    myDescriptors = new ConfigFileInfoSet(metaDataProvider);
  }

  public ConfigFileInfoSet getDescriptorsConfiguration() {
    return myDescriptors;
  }

  public List<WebRootData> getWebRoots() {
    return myWebRoots;
  }

  public void setWebRoots(List<WebRootData> webRoots) {
    myWebRoots.clear();
    myWebRoots.addAll(webRoots);
  }

  public void addWebRoot(WebRootData webRoot) {
    myWebRoots.add(webRoot);
  }

  public void removeWebRoot(WebRootData webRoot) {
    // Drops only the first entry that is equal by URL and relative path, as WebRootData.equals
    // decides.
    myWebRoots.remove(webRoot);
  }

  public List<String> getSourceRoots() {
    return mySourceRoots;
  }

  public void setSourceRoots(List<String> sourceRoots) {
    mySourceRoots.clear();
    mySourceRoots.addAll(sourceRoots);
  }

  public void readExternal(Element element) {
    Element descriptors = element.getChild("descriptors");
    // A missing descriptors child leaves the descriptor set untouched, while both lists below are
    // cleared either way.
    if (descriptors != null) myDescriptors.readExternal(descriptors);
    myWebRoots.clear();
    Element webRoots = element.getChild("webroots");
    if (webRoots != null) {
      for (Object o : webRoots.getChildren("root")) {
        Element root = (Element)o;
        // Each root child becomes one entry; JDOM gives null for a missing url or relative
        // attribute.
        myWebRoots.add(new WebRootData(root.getAttributeValue("url"), root.getAttributeValue("relative")));
      }
    }
    mySourceRoots.clear();
    Element sourceRoots = element.getChild("sourceRoots");
    if (sourceRoots != null) {
      for (Object o : sourceRoots.getChildren("root")) mySourceRoots.add(((Element)o).getAttributeValue("url"));
    }
  }

  public void writeExternal(Element element) {
    // All three children are written even when empty.
    Element descriptors = new Element("descriptors");
    myDescriptors.writeExternal(descriptors);
    element.addContent(descriptors);
    Element webRoots = new Element("webroots");
    for (WebRootData root : myWebRoots) {
      webRoots.addContent(new Element("root").setAttribute("url", root.getUrl()).setAttribute("relative", root.getRelativePath()));
    }
    element.addContent(webRoots);
    Element sourceRoots = new Element("sourceRoots");
    for (String url : mySourceRoots) sourceRoots.addContent(new Element("root").setAttribute("url", url));
    element.addContent(sourceRoots);
  }
}
