// Stand-in for the IDE's Java SDK versions, read from a JDK version string.
package com.intellij.openapi.projectRoots;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum JavaSdkVersion {
  JDK_1_0, JDK_1_1, JDK_1_2, JDK_1_3, JDK_1_4, JDK_1_5, JDK_1_6, JDK_1_7, JDK_1_8, JDK_1_9,
  JDK_10, JDK_11, JDK_12, JDK_13, JDK_14, JDK_15, JDK_16, JDK_17, JDK_18, JDK_19, JDK_20, JDK_21, JDK_22, JDK_23, JDK_24, JDK_25;

  private static final Pattern VERSION = Pattern.compile("(\\d+)(?:\\.(\\d+))?");

  public boolean isAtLeast(JavaSdkVersion version) {
    return compareTo(version) >= 0;
  }

  public static JavaSdkVersion fromVersionString(String versionString) {
    if (versionString == null) return null;
    Matcher m = VERSION.matcher(versionString);
    if (!m.find()) return null;
    int major = Integer.parseInt(m.group(1));
    if (major == 1 && m.group(2) != null) major = Integer.parseInt(m.group(2));
    if (major < 0 || major >= values().length) return null;
    return values()[major];
  }
}
