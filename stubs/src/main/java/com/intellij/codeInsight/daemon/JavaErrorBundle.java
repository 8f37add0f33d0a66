// Stand-in for the IDE's Java error messages: the stand-in host hands back the message key.
package com.intellij.codeInsight.daemon;

public final class JavaErrorBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
