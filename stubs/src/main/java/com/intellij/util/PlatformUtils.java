// Stand-in for the IDE's product check: the product is named by the system property idea.platform.prefix ("idea").
package com.intellij.util;

public final class PlatformUtils {
  public static boolean isDataGrip() {
    return "DataGrip".equals(System.getProperty("idea.platform.prefix", "idea"));
  }
}
