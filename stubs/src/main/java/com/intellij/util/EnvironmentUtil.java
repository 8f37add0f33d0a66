// Stand-in for the IDE's environment of the shell: the process environment.
package com.intellij.util;

import java.util.Map;

public final class EnvironmentUtil {
  public static Map<String, String> getEnvironmentMap() { return System.getenv(); }
}
