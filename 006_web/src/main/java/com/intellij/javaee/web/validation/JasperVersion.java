/*
 * Names the Jasper versions, each with its version string and module name suffix.
 */
package com.intellij.javaee.web.validation;

public enum JasperVersion {
  /**
   * Version 2.3 has two entries, told apart by their -java7 and -java8 strings and suffixes.
   */
  V20("2.0", "v20"), V21("2.1", "rt.v21"), V23JAVA7("2.3-java7", "rt.v23.java7"), V23JAVA8("2.3-java8", "rt.v23.java8");

  private final String myVersionString;
  private final String myModuleNameSuffix;

  JasperVersion(String versionString, String moduleNameSuffix) {
    myVersionString = versionString;
    myModuleNameSuffix = moduleNameSuffix;
  }

  public String getVersionString() {
    return myVersionString;
  }

  public String getModuleNameSuffix() {
    return myModuleNameSuffix;
  }
}
