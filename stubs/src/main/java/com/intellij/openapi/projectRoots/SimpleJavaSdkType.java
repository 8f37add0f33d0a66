// Stand-in for the IDE's plain Java SDK type: a JDK at a home path.
package com.intellij.openapi.projectRoots;

public final class SimpleJavaSdkType implements SdkTypeId {
  public Sdk createJdk(String name, String home) {
    SdkTypeId type = this;
    return new Sdk() {
      @Override public SdkTypeId getSdkType() { return type; }
      @Override public String getName() { return name; }
      @Override public String getHomePath() { return home; }
    };
  }
}
