// Stand-in for the IDE's deployment descriptor entry of a facet's settings: the descriptor kind's id and its URL.
package com.intellij.util.descriptors;

import java.util.Objects;

public final class ConfigFileItem {
  private final String myId;
  private final String myUrl;

  public ConfigFileItem(String id, String url) {
    myId = id;
    myUrl = url;
  }

  public String getId() {
    return myId;
  }

  public String getUrl() {
    return myUrl;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ConfigFileItem && ((ConfigFileItem)o).myId.equals(myId) && Objects.equals(((ConfigFileItem)o).myUrl, myUrl);
  }

  @Override
  public int hashCode() {
    return myId.hashCode();
  }

  @Override
  public String toString() {
    return myId + "=" + myUrl;
  }
}
