// Stand-in for the IDE's array utilities.
package com.intellij.util;

public final class ArrayUtil extends ArrayUtilRt {
  public static final int[] EMPTY_INT_ARRAY = new int[0];
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  private ArrayUtil() {
  }

  public static int[] toIntArray(java.util.Collection<Integer> list) {
    return list.stream().mapToInt(Integer::intValue).toArray();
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
