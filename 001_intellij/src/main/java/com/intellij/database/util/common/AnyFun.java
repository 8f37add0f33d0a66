/*
 * Null-tolerant instance check: a null class or a null object gives false.
 */
package com.intellij.database.util.common;

public final class AnyFun {
  public static boolean isInstanceOf(Object o, Class<?> aClass) {
    return aClass != null && aClass.isInstance(o);
  }
}
