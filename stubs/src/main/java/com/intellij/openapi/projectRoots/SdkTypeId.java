// Stand-in for the IDE's SDK type identifier.
package com.intellij.openapi.projectRoots;

public interface SdkTypeId {
}
