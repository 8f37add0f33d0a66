// Stand-in for the IDE's array utilities.
package com.intellij.util;

public final class ArrayUtil extends ArrayUtilRt {
  private ArrayUtil() {
  }

  public static <T> void swap(T[] array, int i1, int i2) {
    T t = array[i1];
    array[i1] = array[i2];
    array[i2] = t;
  }

  public static void swap(int[] array, int i1, int i2) {
    int t = array[i1];
    array[i1] = array[i2];
    array[i2] = t;
  }
}
