// Stand-in for the IDE's container of a facet's deployment descriptor files.
package com.intellij.util.descriptors;

public interface ConfigFileContainer {
  ConfigFileInfoSet getConfiguration();

  ConfigFile[] getConfigFiles();

  default ConfigFile getConfigFile(ConfigFileMetaData metaData) {
    for (ConfigFile file : getConfigFiles()) {
      if (file.getMetaData() == metaData) return file;
    }
    return null;
  }
}
