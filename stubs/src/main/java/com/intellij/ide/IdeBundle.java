// Stand-in for the IDE's own messages: the stand-in host hands back the message key.
package com.intellij.ide;

public final class IdeBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
