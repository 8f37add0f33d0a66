/*
 * Adds a prefix only once: prefixWith("x", "ab") gives "abx", and "abx" stays.
 */
package com.intellij.database.util.common;

public final class StringFun {
  public static String prefixWith(String s, String prefix) { return s.startsWith(prefix) ? s : prefix + s; }
}
