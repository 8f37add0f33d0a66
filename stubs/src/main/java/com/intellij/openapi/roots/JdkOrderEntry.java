// Stand-in for the IDE's JDK entry of a module's dependencies.
package com.intellij.openapi.roots;

import com.intellij.openapi.projectRoots.Sdk;

public interface JdkOrderEntry extends OrderEntry {
  Sdk getJdk();

  String getJdkName();
}
