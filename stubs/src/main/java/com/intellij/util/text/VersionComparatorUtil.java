// Stand-in for the IDE's version comparison: numeric parts compare as numbers, others as text.
package com.intellij.util.text;

public final class VersionComparatorUtil {
  public static int compare(String v1, String v2) {
    String[] p1 = v1.split("[.\\-_]"), p2 = v2.split("[.\\-_]");
    for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
      String a = i < p1.length ? p1[i] : "0", b = i < p2.length ? p2[i] : "0";
      int result = a.matches("\\d+") && b.matches("\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareTo(b);
      if (result != 0) return result;
    }
    return 0;
  }
}
