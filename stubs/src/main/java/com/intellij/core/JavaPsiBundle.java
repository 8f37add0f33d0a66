// Stand-in for the IDE's Java PSI messages: the stand-in host hands back the message key.
package com.intellij.core;

public final class JavaPsiBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
