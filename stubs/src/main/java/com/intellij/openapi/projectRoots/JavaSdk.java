// Stand-in for the IDE's Java SDK type.
package com.intellij.openapi.projectRoots;

import javax.swing.Icon;

public class JavaSdk extends SdkType {
  private static final JavaSdk INSTANCE = new JavaSdk();

  public static JavaSdk getInstance() {
    return INSTANCE;
  }

  public JavaSdkVersion getVersion(Sdk sdk) {
    return JavaSdkVersion.fromVersionString(sdk.getVersionString());
  }

  @Override
  public Icon getIcon() {
    // Gives null here, while the IDE shows a JDK icon.
    return null;
  }
}
