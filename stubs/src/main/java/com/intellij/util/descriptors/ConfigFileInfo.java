// Stand-in for the IDE's configured descriptor: its kind and URL.
package com.intellij.util.descriptors;

import java.util.Objects;

public class ConfigFileInfo {
  private final ConfigFileMetaData myMetaData;
  private final String myUrl;

  public ConfigFileInfo(ConfigFileMetaData metaData, String url) {
    myMetaData = metaData;
    myUrl = url;
  }

  public ConfigFileMetaData getMetaData() {
    return myMetaData;
  }

  public String getUrl() {
    return myUrl;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ConfigFileInfo && ((ConfigFileInfo)o).myMetaData == myMetaData && Objects.equals(((ConfigFileInfo)o).myUrl, myUrl);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myMetaData, myUrl);
  }
}
