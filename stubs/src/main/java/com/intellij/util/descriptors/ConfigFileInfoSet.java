// Stand-in for the IDE's set of configured descriptors, kept as deploymentDescriptor elements.
package com.intellij.util.descriptors;

import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

public class ConfigFileInfoSet {
  private final ConfigFileMetaDataProvider myMetaDataProvider;
  private final List<ConfigFileInfo> myInfos = new ArrayList<>();

  public ConfigFileInfoSet(ConfigFileMetaDataProvider metaDataProvider) {
    myMetaDataProvider = metaDataProvider;
  }

  public ConfigFileMetaDataProvider getMetaDataProvider() {
    return myMetaDataProvider;
  }

  public void addConfigFile(ConfigFileInfo info) {
    myInfos.add(info);
  }

  public void addConfigFile(ConfigFileMetaData metaData, String url) {
    addConfigFile(new ConfigFileInfo(metaData, url));
  }

  public void removeConfigFile(ConfigFileInfo info) {
    myInfos.remove(info);
  }

  public ConfigFileInfo[] getConfigFileInfos() {
    return myInfos.toArray(new ConfigFileInfo[0]);
  }

  public ConfigFileInfo getConfigFileInfo(ConfigFileMetaData metaData) {
    for (ConfigFileInfo info : myInfos) {
      if (info.getMetaData() == metaData) return info;
    }
    return null;
  }

  public void readExternal(Element element) {
    myInfos.clear();
    for (Object o : element.getChildren("deploymentDescriptor")) {
      Element child = (Element)o;
      ConfigFileMetaData metaData = myMetaDataProvider.findMetaData(child.getAttributeValue("name"));
      if (metaData != null) addConfigFile(metaData, child.getAttributeValue("url"));
    }
  }

  public void writeExternal(Element element) {
    for (ConfigFileInfo info : myInfos) {
      element.addContent(new Element("deploymentDescriptor").setAttribute("name", info.getMetaData().getId()).setAttribute("url", info.getUrl()));
    }
  }
}
