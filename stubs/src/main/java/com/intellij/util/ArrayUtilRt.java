// Stand-in for the IDE's array utilities (runtime part).
package com.intellij.util;

import java.util.Collection;

public class ArrayUtilRt {
  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(new String[0]);
  }

  public static final java.io.File[] EMPTY_FILE_ARRAY = new java.io.File[0];
}
