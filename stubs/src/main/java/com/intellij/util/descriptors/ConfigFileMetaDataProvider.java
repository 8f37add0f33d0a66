// Stand-in for the IDE's provider of the descriptor kinds a facet knows.
package com.intellij.util.descriptors;

public interface ConfigFileMetaDataProvider {
  ConfigFileMetaData[] getMetaData();

  default ConfigFileMetaData findMetaData(String id) {
    for (ConfigFileMetaData metaData : getMetaData()) {
      if (metaData.getId().equals(id)) return metaData;
    }
    return null;
  }
}
