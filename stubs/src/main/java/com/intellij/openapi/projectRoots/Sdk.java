// Stand-in for the IDE's SDK (a JDK).
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.roots.RootProvider;

public interface Sdk {
  SdkTypeId getSdkType();

  /**
   * These are abstract in the IDE; here they default to null.
   */
  default String getName() {
    return null;
  }

  default String getHomePath() {
    return null;
  }

  default String getVersionString() {
    return null;
  }

  default RootProvider getRootProvider() {
    return null;
  }
}
