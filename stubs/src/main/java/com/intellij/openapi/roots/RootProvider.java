// Stand-in for the IDE's provider of an SDK's or library's roots.
package com.intellij.openapi.roots;

public interface RootProvider {
  String[] getUrls(OrderRootType rootType);
}
