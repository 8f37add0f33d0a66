// Stand-in for the IDE's path helpers of the runtime.
package com.intellij.util;

public final class PathUtilRt {
  /** The part of a file name after its last dot, or null. */
  public static String getFileExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }
}
