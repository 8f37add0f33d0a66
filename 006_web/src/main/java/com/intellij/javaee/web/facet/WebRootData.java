/*
 * Holds a web root's URL and its relative path as an immutable pair that is compared by value.
 */
package com.intellij.javaee.web.facet;

import java.util.Objects;

public final class WebRootData {
  private final String myUrl;
  private final String myRelativePath;

  public WebRootData(String url, String relativePath) {
    myUrl = url;
    myRelativePath = relativePath;
  }

  public String getUrl() {
    return myUrl;
  }

  public String getRelativePath() {
    return myRelativePath;
  }

  @Override
  public boolean equals(Object o) {
    // Value equality lets removeWebRoot drop a root that was built anew with the same URL and
    // path.
    return o instanceof WebRootData && myUrl.equals(((WebRootData)o).myUrl) && myRelativePath.equals(((WebRootData)o).myRelativePath);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myUrl, myRelativePath);
  }
}
